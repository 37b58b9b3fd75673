package com.fenrenix.comm.message;

import com.fenrenix.comm.data.FormattedBuffer;

/**
 * The RequestMessageExt extends from the FormattedBuffer and contains the
 * specific information on how to format a request message for use to send
 * an Open DTP API request to the XTPe Protocol Server.
 */
public final class RequestMessageExt
extends FormattedBuffer {

    /**
     * The constant indicating to the XTPe Protocol Server that this is a
     * Open DTP API request message.
     */
    public static final byte VALIDATION = 109;

    /**
     * The total size of all meta data contained within a Request Message.
     */
    public static final int TOTAL_HEADER_SIZE = 32;

    /**
     * The location of the header value that contains the total request message
     * size information.
     */
    public static final int MESSAGE_SIZE_OFFSET = 0;

    /**
     * The location of the header value that contains the request message ID.
     */
    public static final int ID_OFFSET = 4;

    /**
     * The location of the header value that contains the Open DTP token.
     */
    public static final int OPEN_DTP_TOKEN_OFFSET = 5;

    
    /**
     * Instantiates a new request message ext.
     *
     * @param dataSize the data size
     */
    private RequestMessageExt(int dataSize) {
        // The 32-byte header comes ahead of the payload, so a dataSize of 100 gives a 132-byte
        // buffer.
        super(dataSize+TOTAL_HEADER_SIZE);
    }

    /**
     * Instantiates a new request message ext.
     *
     * @param buffer the buffer
     * @param dataSize the data size
     */
    private RequestMessageExt(byte buffer[], int dataSize) {
        super(buffer, dataSize, TOTAL_HEADER_SIZE);
    }

    
    /**
     * Creates the request message ext.
     *
     * @param dataSize the data size
     * @return the request message ext
     */
    public static RequestMessageExt create(int dataSize) {
        return new RequestMessageExt(dataSize);
    }

    /**
     * Creates the request message ext.
     *
     * @param buffer the buffer
     * @param dataSize the data size
     * @return the request message ext
     */
    public static RequestMessageExt create(byte buffer[], int dataSize) {
        return new RequestMessageExt(buffer, dataSize);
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
     * Server for the Open DTP request message.
     */
    public void initialize() {
        // The ID here is a single byte, unlike the int in RequestMessage. That leaves offset 5
        // free for the token.
        putByteData(VALIDATION, ID_OFFSET);
        // This writes the full buffer size for now. setActualMessageSize replaces it after the
        // payload is written.
        putIntData(getBufferSize(), MESSAGE_SIZE_OFFSET);
        // Payload writes start at 32. This class never touches header bytes 9 to 31.
        setOffset(TOTAL_HEADER_SIZE);
    }

    
    /**
     * Sets the actual message size.
     */
    public void setActualMessageSize() {
        putIntData(getOffset(), MESSAGE_SIZE_OFFSET);
    }

    /**
     * Sets the open dtp token.
     *
     * @param openDTPToken the new open dtp token
     */
    public void setOpenDTPToken(byte openDTPToken[]) {
        // The token takes offsets 5 to 8, and only its first four bytes are copied. A shorter
        // array throws ArrayIndexOutOfBoundsException, and a null one throws NullPointerException.
        putByteData(openDTPToken[0], OPEN_DTP_TOKEN_OFFSET);
        putByteData(openDTPToken[1], OPEN_DTP_TOKEN_OFFSET + 1);
        putByteData(openDTPToken[2], OPEN_DTP_TOKEN_OFFSET + 2);
        putByteData(openDTPToken[3], OPEN_DTP_TOKEN_OFFSET + 3);
    }

}
