package com.fenrenix.comm.message;

import com.fenrenix.comm.data.FormattedBuffer;

/**
 * The RequestMessage extends from the FormattedBuffer and contains the
 * specific information on how to format a request message for use to send
 * a request to the XTpe Protocol Server.
 */
public final class RequestMessage
extends FormattedBuffer {

	/**
	 * The constant indicating to the XTPe Protocol Server that this is a request message.
	 */
    private static final int VALIDATION = 108;

    /**
     * The total size of all meta data contained within a Request Message.
     */
    private static final int TOTAL_HEADER_SIZE = 8;

    /**
     * The location of the header value that contains the total request message
     * size information.
     */
    private static final int MESSAGE_SIZE_OFFSET = 0;

    /**
     * The location of the header value that contains the request message ID.
     */
    private static final int ID_OFFSET = 4;

    
    /**
     * Instantiates a new request message.
     *
     * @param dataSize the data size
     */
    private RequestMessage(int dataSize) {
        // The buffer reserves TOTAL_HEADER_SIZE bytes ahead of the payload, so a dataSize of 100
        // gives a 108-byte buffer.
        super(dataSize+TOTAL_HEADER_SIZE);
    }

    /**
     * Instantiates a new request message.
     *
     * @param buffer the buffer
     * @param dataSize the data size
     */
    private RequestMessage(byte buffer[], int dataSize) {
        super(buffer, dataSize, TOTAL_HEADER_SIZE);
    }

    
    /**
     * Creates the request message.
     *
     * @param dataSize the data size
     * @return the request message
     */
    public static RequestMessage create(int dataSize) {
        return new RequestMessage(dataSize);
    }

    /**
     * Creates the request message.
     *
     * @param buffer the buffer
     * @param dataSize the data size
     * @return the request message
     */
    public static RequestMessage create(byte buffer[], int dataSize) {
        return new RequestMessage(buffer, dataSize);
    }

    
    /**
     * Gets the size.
     *
     * @return the size
     */
    public int getSize() {
        return getOffset();
    }

    
    /**
     * Inserts the neccessary meta data to be used by the XTPe Protocol
     * Server for the request message.
     */
    public void initialize() {
        // The header is two ints: the message size at offset 0 and VALIDATION at offset 4, 8 bytes
        // in all.
        putIntData(VALIDATION, ID_OFFSET);
        // This writes the full buffer size for now. setActualMessageSize replaces it once the
        // payload is written.
        putIntData(getBufferSize(), MESSAGE_SIZE_OFFSET);
        // Payload writes start right after the 8 header bytes.
        setOffset(TOTAL_HEADER_SIZE);
    }

    
    /**
     * Sets the actual message size.
     */
    public void setActualMessageSize() {
        // This replaces the buffer size written by initialize with the current offset, which
        // includes the 8 header bytes.
        putIntData(getOffset(), MESSAGE_SIZE_OFFSET);
    }

}
