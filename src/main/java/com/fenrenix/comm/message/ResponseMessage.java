package com.fenrenix.comm.message;

import com.fenrenix.comm.data.FormattedBuffer;

/**
 * The ResponseMessage extends from the FormattedBuffer and contains
 * specific information on how to extract a response message received
 * from the XTPe Protocol Server.
 */
public final class ResponseMessage
extends FormattedBuffer {

    /**
     * The constant indicating that this is a response message.
     */
    public static final int VALIDATION = 59;

    /**
     * The total size of all meta data contained within a Response Message.
     */
    public static final int TOTAL_HEADER_SIZE = 12;

    /**
     * The location of the header value that contains the total response message
     * size information.
     */
    protected static final int MESSAGE_SIZE_OFFSET = 0;

    /**
     * The location of the header value that contains the response message ID.
     */
    protected static final int ID_OFFSET = 4;

    /**
     * The location of the header value that contains the response message status.
     */
    protected static final int STATUS_OFFSET = 8;

    
    /**
     * Instantiates a new response message.
     *
     * @param buffer the buffer
     * @param initBufferSize the init buffer size
     */
    private ResponseMessage(byte buffer[], int initBufferSize) {
        // The 12-byte header holds three ints: the message size at 0, the ID at 4 and the status
        // at 8. The payload follows at offset 12.
        super(buffer, initBufferSize, TOTAL_HEADER_SIZE);
    }

    
    /**
     * Creates the response message.
     *
     * @param buffer the buffer
     * @param initBufferSize the init buffer size
     * @return the response message
     */
    public static ResponseMessage create(byte buffer[], int initBufferSize) {
        return new ResponseMessage(buffer, initBufferSize);
    }

    
    /**
     * Gets the packet id.
     *
     * @return the packet id
     */
    public int getPacketID() {
        // This returns the ID as an int, unlike the single byte read by ResponseMessageExt.
        return getIntData(ID_OFFSET);
    }

    
    /**
     * Gets the message size.
     *
     * @return the message size
     */
    public int getMessageSize() {
        // This is the size the server wrote into the header. It is read as given and not checked
        // against initBufferSize.
        return getIntData(MESSAGE_SIZE_OFFSET);
    }

    
    /**
     * Gets the status.
     *
     * @return the status
     */
    public int getStatus() {
        return getIntData(STATUS_OFFSET);
    }
}
