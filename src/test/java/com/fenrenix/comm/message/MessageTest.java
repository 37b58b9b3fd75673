package com.fenrenix.comm.message;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.fenrenix.comm.data.FormattedBuffer;

/**
 * Tests the header layout of the request and response messages.
 */
public class MessageTest {

    /** An Open DTP token. */
    private static final byte[] TOKEN = { 11, -12, 13, -14 };

    /**
     * Reads the bytes of a request message from its start.
     *
     * @param m the request message
     * @return a buffer over its bytes at offset 0
     */
    private static FormattedBuffer bytesOf(FormattedBuffer m) {
        // Wrapping at offset 0 reads the header from the start, wherever the message's own offset
        // is.
        return new FormattedBuffer(m.getFormattedBuffer(), m.getBufferSize(), 0);
    }

    /**
     * A request message lays out its size and validation, then its
     * arguments, and keeps its header as it grows.
     */
    @Test
    public void requestMessage() {
        RequestMessage m = RequestMessage.create(4);
        m.initialize();
        // After initialize the header takes 8 bytes, yet the size field holds 12 until
        // setActualMessageSize rewrites it.
        assertEquals(8, m.getSize());
        assertEquals(12, bytesOf(m).getIntData());

        m.putIntArg(42);
        m.putASCIIStringArg("hello");
        m.setActualMessageSize();
        // The int argument takes 9 bytes and the five character ASCII string 10.
        assertEquals(8 + 9 + 10, m.getSize());

        FormattedBuffer r = bytesOf(m);
        // The first int is the size field, now rewritten with the actual size; the validation
        // value follows it.
        assertEquals(m.getSize(), r.getIntData());
        assertEquals(108, r.getIntData());
        assertEquals(42, r.getIntArg());
        assertEquals("hello", r.getASCIIStringArg());
    }

    /**
     * An Open DTP request message lays out its size, validation byte and
     * token, then its arguments from 32.
     */
    @Test
    public void requestMessageExt() {
        RequestMessageExt m = RequestMessageExt.create(0);
        m.initialize();
        m.setOpenDTPToken(TOKEN);
        // The Open DTP header is 32 bytes even though create was given 0.
        assertEquals(32, m.getSize());

        m.putLongArg(7L);
        m.setActualMessageSize();

        FormattedBuffer r = bytesOf(m);
        // The long argument adds 13 bytes to the 32 byte header.
        assertEquals(32 + 13, r.getIntData());
        assertEquals(109, r.getByteData());
        // The 4 token bytes follow the 4 byte size and 1 byte validation, at offset 5; the rest up
        // to 32 is not read here.
        assertArrayEquals(TOKEN, r.getByteArrayData(4));
        r.setOffset(32);
        assertEquals(7L, r.getLongArg());
    }

    /**
     * A response message reads its size, packet id and status, then its
     * arguments from 12.
     */
    @Test
    public void responseMessage() {
        FormattedBuffer sent = new FormattedBuffer(12);
        sent.putIntData(26);
        sent.putIntData(1234);
        sent.putIntData(-1);
        sent.putIntArg(5);
        sent.putByteArg((byte) 6);

        // The message is built from the written length, the offset, not from the grown buffer
        // size.
        ResponseMessage m = ResponseMessage.create(sent.getFormattedBuffer(), sent.getOffset());
        assertEquals(26, m.getMessageSize());
        assertEquals(1234, m.getPacketID());
        assertEquals(-1, m.getStatus());
        assertEquals(5, m.getIntArg());
        assertEquals(6, m.getByteArg());
    }

    /**
     * An Open DTP response message reads its size, packet id byte, status
     * and token, then its arguments from 32.
     */
    @Test
    public void responseMessageExt() {
        // Size int at 0, packet id byte at 4, status int at 5, token at 9; arguments start at 32.
        FormattedBuffer sent = new FormattedBuffer(32);
        sent.putIntData(41);
        sent.putByteData((byte) 60);
        sent.putIntData(3);
        sent.putByteArrayData(TOKEN);
        sent.setOffset(32);
        sent.putIntArg(99);

        ResponseMessageExt m = ResponseMessageExt.create(sent.getFormattedBuffer(), sent.getOffset());
        assertEquals(41, m.getMessageSize());
        assertEquals(60, m.getPacketID());
        assertEquals(3, m.getStatus());
        assertArrayEquals(TOKEN, m.getOpenDTPToken());
        assertEquals(99, m.getIntArg());
    }
}
