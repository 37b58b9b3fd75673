package com.fenrenix.comm.message;

import com.fenrenix.comm.data.FormattedBuffer;

/**
 * The ResponseMessageExt extends from the FormattedBuffer and contains
 * specific information on how to extract a Open DTP API response message
 * received from the XTPe Protocol Server.
 */
public final class ResponseMessageExt
extends FormattedBuffer {

    /**
     * The constant indicating that this is a Open DTP API response message.
     */
    public static final byte VALIDATION = 60;

    /**
     * The total size of all meta data contained within a Response Message.
     */
    public static final int TOTAL_HEADER_SIZE = 32;

    /**
     * The location of the header value that contains the total response message
     * size information.
     */
    public static final int MESSAGE_SIZE_OFFSET = 0;

    /**
     * The location of the header value that contains the response message ID.
     */
    public static final int ID_OFFSET = 4;

    /**
     * The location of the header value that contains the response message status.
     */
    public static final int STATUS_OFFSET = 5;

    /**
     * The location of the header value that contains the Open DTP token.
     */
    public static final int OPEN_DTP_TOKEN_OFFSET = 9;

    
    /**
     * Instantiates a new response message ext.
     *
     * @param buffer the buffer
     * @param initBufferSize the init buffer size
     */
    private ResponseMessageExt(byte buffer[], int initBufferSize) {
        // Header layout: the size is an int at 0, the ID is one byte at 4, the status is an int
        // over bytes 5 to 8, and the token covers 9 to 12. Payload starts at 32.
        super(buffer, initBufferSize, TOTAL_HEADER_SIZE);
    }

    
    /**
     * Creates the response message ext.
     *
     * @param buffer the buffer
     * @param initBufferSize the init buffer size
     * @return the response message ext
     */
    public static ResponseMessageExt create(byte buffer[], int initBufferSize) {
        return new ResponseMessageExt(buffer, initBufferSize);
    }

    
    /**
     * Gets the packet id.
     *
     * @return the packet id
     */
    public byte getPacketID() {
        // The ID is one byte, to match the byte type of VALIDATION.
        return getByteData(ID_OFFSET);
    }

    
    /**
     * Gets the message size.
     *
     * @return the message size
     */
    public int getMessageSize() {
        return getIntData(MESSAGE_SIZE_OFFSET);
    }

    
    /**
     * Gets the status.
     *
     * @return the status
     */
    public int getStatus() {
        // The status starts at odd offset 5, right after the one-byte ID, so it covers bytes 5 to
        // 8.
        return getIntData(STATUS_OFFSET);
    }

    /**
     * Gets the open dtp token.
     *
     * @return the open dtp token
     */
    public byte[] getOpenDTPToken() {
        // A new four-byte array is filled on each call, so changing it does not touch the buffer.
        byte openDTPToken[] = new byte[4];
        openDTPToken[0] = getByteData(OPEN_DTP_TOKEN_OFFSET);
        openDTPToken[1] = getByteData(OPEN_DTP_TOKEN_OFFSET + 1);
        openDTPToken[2] = getByteData(OPEN_DTP_TOKEN_OFFSET + 2);
        openDTPToken[3] = getByteData(OPEN_DTP_TOKEN_OFFSET + 3);

        return openDTPToken;
    }
}
