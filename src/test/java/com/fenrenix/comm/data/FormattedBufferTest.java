/*
 * Tests FormattedBuffer by writing values, rewinding the shared offset to 0 and reading them back
 * in the same order, since every put and get moves one offset forward. The typed-argument test
 * covers arguments that carry a type descriptor; the raw-data test covers bare data, where the
 * reader must give lengths and encodings itself. The third test checks that each static length
 * getter equals the distance a put moves the offset. Small starting sizes with a reallocate size
 * of 1 make the puts outgrow the buffer, so growth must keep earlier bytes.
 */
package com.fenrenix.comm.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.math.BigInteger;

import org.junit.Test;

/**
 * Tests the typed arguments, the raw data and the argument sizes of the
 * FormattedBuffer.
 */
public class FormattedBufferTest {

    /** A single byte encoding (EBCDIC), as the XTPe Protocol Server uses. */
    private static final String EBCDIC = "Cp037";

    /**
     * Every typed argument is written into a buffer that has to grow, then
     * read back in order.
     */
    @Test
    public void typedArgumentsRoundTrip() throws Exception {
        // Eight bytes hold only a few of the arguments below, so later puts depend on the buffer
        // growing.
        FormattedBuffer b = new FormattedBuffer(8);
        b.setReallocateSize(1);

        b.putByteArg((byte) -7);
        b.putShortArg((short) -300);
        b.putIntArg(123456);
        b.putLongArg(-9876543210L);
        b.putBooleanArg(true);
        b.putASCIIStringArg("ascii");
        // Each encoded put is read back below with the same encoding name, so the test never
        // relies on a default encoding.
        b.putStringArg("ebcdic", EBCDIC);
        // These bytes are read back at their place as a string argument in ISO8859-1, so
        // putStringBytesArg must lay them out as a string argument would.
        b.putStringBytesArg("bytes".getBytes("ISO8859-1"));
        b.putFieldArg("field", EBCDIC);
        b.putByteArrayArg(new byte[] { 1, -2, 3 });
        b.putByteArrayArg("coded".getBytes("ISO8859-1"), EBCDIC);
        // UTF-8 turns the accented characters into more than one byte each, so byte counts and
        // character counts differ for these three arguments.
        b.putStringArg("caf\u00e9", "UTF-8");
        b.putFieldArg("\u00fcber", "UTF-8");
        b.putByteArrayArg("two".getBytes("ISO8859-1"), "UTF-16BE");
        b.putUnicodeStringArg("\u00e9t\u00e9 \u20ac");
        b.putBigDecimalArg(new BigDecimal("-12.345"));
        // One small negative value and one beyond the int range test both ends of the BigInteger
        // layout.
        b.putBigIntegerArg(new BigInteger("-5"));
        b.putBigIntegerArg(new BigInteger("123456789012"));
        b.putFloatArg(1.5f);
        b.putDoubleArg(-2.25);
        b.putFloatSArg(3.5f);
        b.putDoubleSArg(-4.75);
        // The counts 2 to 7 are all different, so reading the container arguments in the wrong
        // order would fail an assertion.
        b.putListArg(2);
        b.putMapArg(3);
        b.putGroupArg(4);
        b.putRepeaterArg(5);
        b.putODOItemArg(6);
        b.putObjectArg(7);
        b.putVoidArg();
        b.putNullArg();
        // This argument is read back below as a type of BAD_ITEM_VALUE_INDICATOR plus 3.
        b.putBadItemValueArg((byte) 3);
        // end marks where writing stopped; the read pass must finish at exactly this offset.
        int end = b.getOffset();
        assertTrue(b.getBufferSize() >= end);

        // Rewinding to 0 starts the read pass over the same bytes that were just written.
        b.setOffset(0);
        // Both peeks must leave the offset alone, since getByteArg on the next line reads this
        // same argument.
        assertEquals(FormattedBuffer.BYTE_TYPE, b.getArgType());
        assertEquals(FormattedBuffer.BYTE_LEN, b.getArgLength());
        assertEquals(-7, b.getByteArg());
        assertEquals(-300, b.getShortArg());
        assertEquals(123456, b.getIntArg());
        assertEquals(-9876543210L, b.getLongArg());
        assertTrue(b.getBooleanArg());
        assertEquals("ascii", b.getASCIIStringArg());
        assertEquals(FormattedBuffer.STRING_TYPE, b.getArgType());
        assertEquals("ebcdic", b.getStringArg(EBCDIC));
        assertEquals("bytes", b.getStringArg("ISO8859-1"));
        assertEquals(FormattedBuffer.FIELD_TYPE, b.getArgType());
        assertEquals("field", b.getFieldArg(EBCDIC));
        assertArrayEquals(new byte[] { 1, -2, 3 }, b.getByteArrayArg());
        assertArrayEquals("coded".getBytes("ISO8859-1"), b.getByteArrayArg(EBCDIC));
        assertEquals("caf\u00e9", b.getStringArg("UTF-8"));
        assertEquals("\u00fcber", b.getFieldArg("UTF-8"));
        assertArrayEquals("two".getBytes("ISO8859-1"), b.getByteArrayArg("UTF-16BE"));
        assertEquals(FormattedBuffer.UNICODE_STRING_TYPE, b.getArgType());
        assertEquals("\u00e9t\u00e9 \u20ac", b.getUnicodeStringArg());
        assertEquals(new BigDecimal("-12.345"), b.getBigDecimalArg());
        assertEquals(new BigInteger("-5"), b.getBigIntegerArg());
        assertEquals(new BigInteger("123456789012"), b.getBigIntegerArg());
        assertEquals(1.5f, b.getFloatArg(), 0f);
        assertEquals(-2.25, b.getDoubleArg(), 0d);
        assertEquals(3.5f, b.getFloatSArg(), 0f);
        assertEquals(-4.75, b.getDoubleSArg(), 0d);
        assertEquals(FormattedBuffer.LIST_TYPE, b.getArgType());
        assertEquals(2, b.getListArg());
        assertEquals(3, b.getMapArg());
        assertEquals(4, b.getGroupArg());
        assertEquals(FormattedBuffer.REPEATER_TYPE, b.getArgType());
        assertEquals(5, b.getRepeaterArg());
        assertEquals(6, b.getODOItemArg());
        assertEquals(7, b.getObjectArg());

        // Void, null and bad item value arguments have a descriptor only
        int[] types = { FormattedBuffer.VOID_TYPE, FormattedBuffer.NULL_TYPE,
                FormattedBuffer.BAD_ITEM_VALUE_INDICATOR + 3 };
        // These arguments have no getter, so the loop checks the descriptor and then steps past it
        // by hand. It uses the void length for all three, so the test relies on them being the
        // same size.
        for (int type : types) {
            assertEquals(type, b.getArgType());
            assertEquals(0, b.getArgLength());
            b.setOffset(b.getOffset() + FormattedBuffer.getVoidArgLength());
        }
        // Landing on end shows that the reads used up exactly the bytes the puts wrote.
        assertEquals(end, b.getOffset());
    }

    /**
     * Raw data written at the current offset of a buffer that has to grow
     * is read back in order; a read past the end of the buffer throws.
     */
    @Test
    public void rawDataRoundTrip() throws Exception {
        // Five bytes are one short of the NUL-terminated string alone, so growth starts with the
        // first put.
        FormattedBuffer b = new FormattedBuffer(5);
        b.setReallocateSize(1);

        // The terminator makes this take 6 bytes, which is why it is read back as 6 ASCII
        // characters ending in a NUL.
        b.putNULTerminatedASCIIStringData("abcde");
        b.putByteData((byte) -1);
        // 513 is 2 times 256 plus 1, so reading the two bytes in swapped order would give 258.
        b.putShortData((short) 513);
        b.putIntData(-2);
        b.putLongData(Long.MIN_VALUE);
        b.putBooleanData(false);
        b.putFloatData(-0.5f);
        b.putDoubleData(6.125);
        b.putBigDecimalData(new BigDecimal("3.14"));
        b.putBigIntegerData(new BigInteger("-300"));
        b.putByteArrayData(new byte[] { 9, 8 });
        b.putASCIIStringData("xyz");
        b.putByteArrayData("enc".getBytes("ISO8859-1"), EBCDIC);
        // Four characters in UTF-16BE take 8 bytes, which is why the read asks for 8 with the same
        // encoding.
        b.putByteArrayData("wide".getBytes("ISO8859-1"), "UTF-16BE");
        b.putStringData("str", EBCDIC);
        // The read passes 2, the character count, not a byte count.
        b.putUnicodeStringData("\u03a9\u00df");

        b.setOffset(0);
        assertEquals("abcde\0", b.getASCIIStringData(6));
        assertEquals(-1, b.getByteData());
        assertEquals(513, b.getShortData());
        assertEquals(-2, b.getIntData());
        assertEquals(Long.MIN_VALUE, b.getLongData());
        assertFalse(b.getBooleanData());
        assertEquals(-0.5f, b.getFloatData(), 0f);
        assertEquals(6.125, b.getDoubleData(), 0d);
        assertEquals(new BigDecimal("3.14"), b.getBigDecimalData());
        // Raw big integer data carries no length of its own, so the reader passes the fixed
        // BIG_INTEGER_LEN.
        assertEquals(new BigInteger("-300"), b.getBigIntegerData(FormattedBuffer.BIG_INTEGER_LEN));
        assertArrayEquals(new byte[] { 9, 8 }, b.getByteArrayData(2));
        assertEquals("xyz", b.getASCIIStringData(3));
        assertArrayEquals("enc".getBytes("ISO8859-1"), b.getByteArrayData(3, EBCDIC));
        assertEquals("wide", b.getStringData(8, "UTF-16BE"));
        assertEquals("str", b.getStringData(3, EBCDIC));
        assertEquals("\u03a9\u00df", b.getUnicodeStringData(2));

        // With no reallocate size set and the offset at 2, only 2 of the 4 bytes remain, and each
        // read below needs more than that.
        FormattedBuffer small = new FormattedBuffer(4);
        small.setOffset(2);
        assertThrows(IndexOutOfBoundsException.class, () -> small.getByteArrayData(3));
        assertThrows(IndexOutOfBoundsException.class, () -> small.getUnicodeStringData(2));
        assertThrows(IndexOutOfBoundsException.class, () -> small.getIntData());
        assertThrows(IndexOutOfBoundsException.class, () -> small.getASCIIStringData(3));
    }

    /**
     * Each static argument length is the number of bytes that the matching
     * put takes.
     */
    @Test
    public void argumentLengthsMatchWhatIsPut() throws Exception {
        // A one-byte start forces growth on almost every put, so the lengths are checked across
        // reallocations too.
        FormattedBuffer b = new FormattedBuffer(1);
        b.setReallocateSize(1);
        byte[] bytes = { 1, 2, 3 };

        b.putByteArg((byte) 1);
        // Each call returns the new offset, which becomes the starting point for the next check.
        int at = assertTook(b, 0, FormattedBuffer.getByteArgLength());
        b.putShortArg((short) 1);
        at = assertTook(b, at, FormattedBuffer.getShortArgLength());
        b.putIntArg(1);
        at = assertTook(b, at, FormattedBuffer.getIntArgLength());
        b.putLongArg(1L);
        at = assertTook(b, at, FormattedBuffer.getLongArgLength());
        b.putBooleanArg(true);
        at = assertTook(b, at, FormattedBuffer.getBooleanArgLength());
        // The length is worked out from the text alone; with the single-byte encoding here, "four"
        // is 4 bytes, matching its 4 characters.
        b.putStringArg("four", EBCDIC);
        at = assertTook(b, at, FormattedBuffer.getStringArgLength("four"));
        b.putFieldArg("five5", EBCDIC);
        at = assertTook(b, at, FormattedBuffer.getFieldArgLength("five5"));
        b.putByteArrayArg(bytes);
        at = assertTook(b, at, FormattedBuffer.getByteArrayArgLength(bytes));
        b.putBigDecimalArg(BigDecimal.TEN);
        at = assertTook(b, at, FormattedBuffer.getBigDecimalArgLength());
        b.putBigIntegerArg(BigInteger.TEN);
        at = assertTook(b, at, FormattedBuffer.getBigIntegerArgLength());
        b.putFloatArg(1f);
        at = assertTook(b, at, FormattedBuffer.getFloatArgLength());
        b.putDoubleArg(1d);
        at = assertTook(b, at, FormattedBuffer.getDoubleArgLength());
        // The length getters for FloatS and DoubleS take the value, since the space those
        // arguments take depends on it.
        b.putFloatSArg(12.75f);
        at = assertTook(b, at, FormattedBuffer.getFloatSArgLength(12.75f));
        b.putDoubleSArg(-1.0E20);
        at = assertTook(b, at, FormattedBuffer.getDoubleSArgLength(-1.0E20));
        b.putListArg(1);
        at = assertTook(b, at, FormattedBuffer.getListArgLength());
        b.putMapArg(1);
        at = assertTook(b, at, FormattedBuffer.getMapArgLength());
        b.putGroupArg(1);
        at = assertTook(b, at, FormattedBuffer.getGroupArgLength());
        b.putRepeaterArg(1);
        at = assertTook(b, at, FormattedBuffer.getRepeaterArgLength());
        b.putODOItemArg(1);
        at = assertTook(b, at, FormattedBuffer.getODOItemArgLength());
        b.putObjectArg(1);
        at = assertTook(b, at, FormattedBuffer.getObjectArgLength());
        b.putVoidArg();
        at = assertTook(b, at, FormattedBuffer.getVoidArgLength());
        b.putNullArg();
        // The last returned offset is not needed, so it is dropped.
        assertTook(b, at, FormattedBuffer.getNullArgLength());
    }

    /**
     * Asserts that the last put moved the offset by the expected length.
     *
     * @param b the buffer
     * @param before the offset before the put
     * @param length the expected length of the put
     * @return the offset after the put
     */
    private static int assertTook(FormattedBuffer b, int before, int length) {
        // For example, a put at offset 0 with a length of 5 must leave the offset at 5.
        assertEquals(before + length, b.getOffset());
        // The actual offset is returned instead of before plus length, so after a wrong length the
        // later checks are still measured from where the buffer really is.
        return b.getOffset();
    }
}
