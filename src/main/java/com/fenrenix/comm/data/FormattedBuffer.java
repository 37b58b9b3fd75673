package com.fenrenix.comm.data;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Arrays;

/**
 * Class FormattedBuffer
 * <P>
 * Serializes typed arguments to and de-serializes them from a byte buffer.
 * Each argument is stored as a descriptor followed by its data.
 * 
 */

public class FormattedBuffer {
    /**
     * BYTE_TRUE - Used when converting from a boolean to a byte. BYTE_FALSE -
     * Used when converting from a boolean to a byte.
     */

    private static final int BYTE_TRUE = 1;
    private static final int BYTE_FALSE = 0;

    /**
     * BYTES_PER_UNICODE_CHAR - The number of bytes per unicode character.
     * <P>
     * When converting between Java unicode chars and other data types, 2 bytes
     * per unicode char will always be required.
     */

    public static final int BYTES_PER_UNICODE_CHAR = 2;

    /**
     * DESCRIPTOR_LEN - The byte length of an argument's descriptor.
     * <P>
     * Arguments are always stored in series <C>[<A>descriptor</A>,
     * <A>data</A>][<A>descriptor</A>, <A>data</A>][<A>descriptor</A>,
     * <A>data</A>]...</C>
     */

    private static final int DESCRIPTOR_LEN = 5;

    /**
     * Data type indicators. Used when sending or receiving to describe the next
     * set of bytes in number of bytes and type.
     */

    public static final int BYTE_TYPE = 1;
    public static final int SHORT_TYPE = 2;
    public static final int INT_TYPE = 3;
    public static final int LONG_TYPE = 4;
    public static final int BOOLEAN_TYPE = 5;
    public static final int ASCII_STRING_TYPE = 6;// ISO8859-1
    public static final int STRING_TYPE = 7;
    public static final int BYTE_ARRAY_TYPE = 8;
    public static final int UNICODE_STRING_TYPE = 9;
    public static final int BIG_DECIMAL_TYPE = 10;
    public static final int BIG_INTEGER_TYPE = 11;
    public static final int FLOAT_TYPE = 12;
    public static final int DOUBLE_TYPE = 13;
    public static final int LIST_TYPE = 14;
    public static final int MAP_TYPE = 15;
    public static final int VOID_TYPE = 16;
    public static final int NULL_TYPE = 17;
    public static final int FLOAT_S_TYPE = 18;
    public static final int DOUBLE_S_TYPE = 19;
    public static final int REPEATER_TYPE = 32;
    public static final int GROUP_TYPE = 64;
    public static final int ODO_ITEM_TYPE = 65;
    public static final int OBJECT_TYPE = 70;
    public static final int FIELD_TYPE = 71;

    /**
     * BAD_ITEM_VALUE_INDICATOR - Added to an item status byte to form the
     * descriptor type of a "bad item value" argument.
     */

    public static final int BAD_ITEM_VALUE_INDICATOR = 100;

    /**
     * The length, in bytes, of a number of primitive Java data types.
     */

    public static final int BYTE_LEN = 1;
    public static final int SHORT_LEN = BYTE_LEN * 2;
    public static final int INT_LEN = SHORT_LEN * 2;
    public static final int LONG_LEN = INT_LEN * 2;
    public static final int BOOLEAN_LEN = 1;
    public static final int DOUBLE_LEN = LONG_LEN;
    public static final int FLOAT_LEN = INT_LEN;
    public static final int BIG_DECIMAL_LEN = LONG_LEN + INT_LEN;
    public static final int BIG_INTEGER_LEN = LONG_LEN + BYTE_LEN;

    /**
     * The default number of bytes that are allocated to re-allocate the
     * <CODE>byte</CODE> array.
     */

    public static final int DEFAULT_REALLOCATION_SIZE = 8192;

    /**
     * formattedBuffer - the byte buffer.
     */

    private byte[] formattedBuffer;

    /**
     * offset - the current read/write position in the buffer.
     */

    private int offset = 0;

    /**
     * buffersize - The maximum size of the <CODE>formattedBuffer</CODE> field.
     */

    private int bufferSize;

    /**
     * reallocateSize - The number of bytes to reallocate when re-sizing the
     * buffer
     */

    private int reallocateSize;

    /**
     * @param buffersize
     *            The length of <CODE>formattedBuffer</CODE> in bytes.
     */

    public FormattedBuffer(int buffersize) {
        this.bufferSize = buffersize;
        this.offset = 0;

        // The buffer starts zero-filled, at exactly the requested size.
        this.formattedBuffer = new byte[this.bufferSize];

        this.reallocateSize = DEFAULT_REALLOCATION_SIZE;
    }

    /**
     * @param buffer
     *            The byte array to associate with this object.
     * @param size
     *            The length of the byte array, in bytes.
     * @param offSet
     *            The current read/write position.
     */

    public FormattedBuffer(byte[] buffer, int size, int offSet) {
        // The given array is used directly. Growth is decided against size, not against
        // buffer.length.
        this.formattedBuffer = buffer;
        this.bufferSize = size;
        this.offset = offSet;
        this.reallocateSize = DEFAULT_REALLOCATION_SIZE;
    }

    /**
     * @return byte[] The current <CODE>formattedBuffer</CODE> field.
     */

    public final byte[] getFormattedBuffer() {
        return this.formattedBuffer;
    }

    /**
     * @return int The bufferSize field.
     */

    public final int getBufferSize() {
        return this.bufferSize;
    }

    /**
     * @return int The current offset.
     */

    public final int getOffset() {
        return this.offset;
    }

    /**
     * @param offSet
     *            The new offset.
     */

    public final void setOffset(int offSet) {
        // The offset is not range-checked here; it is checked only by reads that go through
        // checkDataRange.
        this.offset = offSet;
    }

    /**
     * @return int The reallocateSize field.
     */

    public final int getReallocateSize() {
        return this.reallocateSize;
    }

    /**
     * @param size
     *            The minimum number of bytes by which
     *            <CODE>formattedBuffer</CODE> grows when it has to be
     *            expanded.
     */

    public final void setReallocateSize(int size) {
        // Growth always uses at least the size being written, so a zero or negative value here
        // still grows the buffer enough.
        this.reallocateSize = size;
    }

    /*****************************************************************************
     * getASCIIStringArg - Fetch an ascii string and increase the offset. Any
     * other data field arguments meet the following legend.
     * 
     * @return String The ascii string.
     * @see #getASCIIStringData
     ****************************************************************************/

    public final String getASCIIStringArg() {
        // The data is read before movePastArg, while the offset still points at this argument's
        // descriptor.
        String a = getASCIIStringData(getArgLength(), this.offset + DESCRIPTOR_LEN);

        movePastArg();

        return a;
    }

    /**
     * @return BigDecimal
     * @see #getASCIIStringArg()
     */

    public final BigDecimal getBigDecimalArg() {
        // The read uses the fixed 12-byte layout rather than the stored length, but movePastArg
        // still skips by the stored length.
        BigDecimal a = getBigDecimalData(this.offset + DESCRIPTOR_LEN);

        movePastArg();

        return a;
    }

    /**
     * @return BigInteger
     * @see #getASCIIStringArg()
     */

    public final BigInteger getBigIntegerArg() {
        // The stored length is used for the read, and putBigIntegerArg always stores 9.
        BigInteger a = getBigIntegerData(getArgLength(), this.offset + DESCRIPTOR_LEN);

        movePastArg();

        return a;
    }

    /**
     * @return boolean
     * @see #getASCIIStringArg()
     */

    public final boolean getBooleanArg() {
        boolean a = getBooleanData(this.offset + DESCRIPTOR_LEN);

        movePastArg();

        return a;
    }

    /**
     * @return byte
     * @see #getASCIIStringArg()
     */

    public final byte getByteArg() {
        byte a = getByteData(this.offset + DESCRIPTOR_LEN);

        movePastArg();

        return a;
    }

    /**
     * @return byte[]
     * @see #getASCIIStringArg()
     */

    public final byte[] getByteArrayArg() {
        byte[] a = getByteArrayData(getArgLength(), this.offset + DESCRIPTOR_LEN);

        movePastArg();

        return a;
    }

    /**
     * @param encoding
     *            The character encoding to use.
     * @return byte[]
     * @throws UnsupportedEncodingException
     * @see #getASCIIStringArg()
     */

    public final byte[] getByteArrayArg(String encoding)
            throws UnsupportedEncodingException {
        // The stored length is the encoded byte count, so the full data span is decoded.
        byte[] a = getByteArrayData(getArgLength(), encoding, this.offset
                + DESCRIPTOR_LEN);

        movePastArg();

        return a;
    }

    /**
     * @return double
     * @see #getASCIIStringArg()
     */

    public final double getDoubleArg() {
        double a = getDoubleData(this.offset + DESCRIPTOR_LEN);

        movePastArg();

        return a;
    }

    /**
     * @return double
     * @throws NumberFormatException
     * @see #getASCIIStringArg()
     */

    public final double getDoubleSArg() throws NumberFormatException {
        String str = getASCIIStringData(getArgLength(), this.offset + DESCRIPTOR_LEN);

        movePastArg();

        // Parsing happens after the offset has advanced. A NumberFormatException therefore leaves
        // the buffer positioned past this argument.
        return Double.parseDouble(str);
    }

    /**
     * @param encoding
     *            The character encoding to use.
     * @return String
     * @throws UnsupportedEncodingException
     * @see #getASCIIStringArg()
     */

    public final String getFieldArg(String encoding)
            throws UnsupportedEncodingException {
        String a = getStringData(getArgLength(), encoding, this.offset + DESCRIPTOR_LEN);

        movePastArg();

        return a;
    }

    /**
     * @return float
     * @see #getASCIIStringArg()
     */

    public final float getFloatArg() {
        float a = getFloatData(this.offset + DESCRIPTOR_LEN);

        movePastArg();

        return a;
    }

    /**
     * @return float
     * @throws NumberFormatException
     * @see #getASCIIStringArg()
     */

    public final float getFloatSArg() throws NumberFormatException {
        String str = getASCIIStringData(getArgLength(), this.offset + DESCRIPTOR_LEN);

        movePastArg();

        // Parsing happens after the offset has advanced. A NumberFormatException therefore leaves
        // the buffer positioned past this argument.
        return Float.parseFloat(str);
    }

    /**
     * @return int
     * @see #getASCIIStringArg()
     */

    public final int getGroupArg() {
        int a = getIntData(this.offset + DESCRIPTOR_LEN);

        movePastArg();

        return a;
    }

    /**
     * @return int
     * @see #getASCIIStringArg()
     */

    public final int getIntArg() {
        int a = getIntData(this.offset + DESCRIPTOR_LEN);

        movePastArg();

        return a;
    }

    /**
     * @return int
     * @see #getASCIIStringArg()
     */

    public final int getListArg() {
        int a = getIntData(this.offset + DESCRIPTOR_LEN);

        movePastArg();

        return a;
    }

    /**
     * @return long
     * @see #getASCIIStringArg()
     */

    public final long getLongArg() {
        long a = getLongData(this.offset + DESCRIPTOR_LEN);

        movePastArg();

        return a;
    }

    /**
     * @return int
     * @see #getASCIIStringArg()
     */

    public final int getMapArg() {
        int a = getIntData(this.offset + DESCRIPTOR_LEN);

        movePastArg();

        return a;
    }

    /**
     * @return int
     * @see #getASCIIStringArg()
     */

    public final int getObjectArg() {
        int a = getIntData(this.offset + DESCRIPTOR_LEN);

        movePastArg();

        return a;
    }

    /**
     * @return int
     * @see #getASCIIStringArg()
     */

    public final int getODOItemArg() {
        int a = getIntData(this.offset + DESCRIPTOR_LEN);

        movePastArg();

        return a;
    }

    /**
     * @return int
     * @see #getASCIIStringArg()
     */

    public final int getRepeaterArg() {
        int a = getIntData(this.offset + DESCRIPTOR_LEN);

        movePastArg();

        return a;
    }

    /**
     * @return short
     * @see #getASCIIStringArg()
     */

    public final short getShortArg() {
        short a = getShortData(this.offset + DESCRIPTOR_LEN);

        movePastArg();

        return a;
    }

    /**
     * @param encoding
     *            The character encoding to use.
     * @return String
     * @throws UnsupportedEncodingException
     * @see #getASCIIStringArg()
     */

    public final String getStringArg(String encoding)
            throws UnsupportedEncodingException {
        String a = getStringData(getArgLength(), encoding, this.offset + DESCRIPTOR_LEN);

        movePastArg();

        return a;
    }

    /**
     * @return String
     * @see #getASCIIStringArg()
     */

    public final String getUnicodeStringArg() {
        // The stored length is in bytes and is halved to give a char count. movePastArg still
        // skips the full stored length.
        String a = getUnicodeStringData(getArgLength() / BYTES_PER_UNICODE_CHAR, this.offset + DESCRIPTOR_LEN);

        movePastArg();

        return a;
    }

    /**
     * putBadItemValueArg - Add a "bad item value" to the buffer. This data type
     * does not have any data associated with it.
     * 
     * @param status
     *            the item status value
     */

    public final void putBadItemValueArg(byte status) {
        // The type is status + 100 and is cast to byte when stored. Example: status 30 gives 130,
        // which getArgType returns as -126. A negative status gives a type below 100.
        putArgDescriptor(BAD_ITEM_VALUE_INDICATOR + status, 0);
    }

    /**
     * putASCIIStringArg - Add a ascii string to the buffer.
     * 
     * @param d
     *            The ascii string to add
     */

    public final void putASCIIStringArg(String d) {
        // ISO8859-1 encodes every char as exactly one byte, so d.length() equals the number of
        // bytes written.
        putArgDescriptor(ASCII_STRING_TYPE, d.length());

        int l = putASCIIStringData(d, this.offset);

        this.offset += l;
    }

    /**
     * @param d
     * @see #putASCIIStringArg(String)
     */

    public final void putBigDecimalArg(BigDecimal d) {
        putArgDescriptor(BIG_DECIMAL_TYPE, BIG_DECIMAL_LEN);

        int l = putBigDecimalData(d, this.offset);

        this.offset += l;
    }

    /**
     * @param d
     * @see #putASCIIStringArg(String)
     */

    public final void putBigIntegerArg(BigInteger d) {
        putArgDescriptor(BIG_INTEGER_TYPE, BIG_INTEGER_LEN);

        int l = putBigIntegerData(d, this.offset);

        this.offset += l;
    }

    /**
     * @param d
     * @see #putASCIIStringArg(String)
     */

    public final void putBooleanArg(boolean d) {
        putArgDescriptor(BOOLEAN_TYPE, BOOLEAN_LEN);

        int l = putBooleanData(d, this.offset);

        this.offset += l;
    }

    /**
     * @param d
     * @see #putASCIIStringArg(String)
     */

    public final void putByteArg(byte d) {
        putArgDescriptor(BYTE_TYPE, BYTE_LEN);

        int l = putByteData(d, this.offset);

        this.offset += l;
    }

    /**
     * @param d
     * @see #putASCIIStringArg(String)
     */

    public final void putByteArrayArg(byte[] d) {
        putArgDescriptor(BYTE_ARRAY_TYPE, d.length);

        int l = putByteArrayData(d, this.offset);

        this.offset += l;
    }

    /**
     * @param d
     * @param encoding
     *            The character encoding to use.
     * @throws UnsupportedEncodingException
     * @see #putASCIIStringArg(String)
     */

    public final void putByteArrayArg(byte[] d, String encoding)
            throws UnsupportedEncodingException {
        // The descriptor length is the encoded size of the default-charset decoding of d.
        // putByteArrayData performs the same conversion, so the two counts agree.
        putArgDescriptor(BYTE_ARRAY_TYPE, new String(d).getBytes(encoding).length);

        int l = putByteArrayData(d, d.length, encoding, this.offset);

        this.offset += l;
    }

    /**
     * @param d
     * @see #putASCIIStringArg(String)
     */

    public final void putDoubleArg(double d) {
        putArgDescriptor(DOUBLE_TYPE, DOUBLE_LEN);

        int l = putDoubleData(d, this.offset);

        this.offset += l;
    }

    /**
     * @param d
     * @see #putASCIIStringArg(String)
     */

    public final void putDoubleSArg(double d) {
        // Double.toString produces only ASCII characters, so its length equals the byte count.
        // Example: 1.5 becomes "1.5", stored with length 3.
        String str = Double.toString(d);

        putArgDescriptor(DOUBLE_S_TYPE, str.length());

        int l = putASCIIStringData(str, this.offset);

        this.offset += l;
    }

    /**
     * @param d
     * @param encoding
     *            The character encoding to use.
     * @throws UnsupportedEncodingException
     * @see #putASCIIStringArg(String)
     */

    public final void putFieldArg(String d, String encoding)
            throws UnsupportedEncodingException {
        // As with putStringArg, the descriptor records the encoded byte count, so getFieldArg
        // skips exactly the written data.
        putArgDescriptor(FIELD_TYPE, d.getBytes(encoding).length);

        int l = putStringData(d, encoding, this.offset);

        this.offset += l;
    }

    /**
     * @param d
     * @see #putASCIIStringArg(String)
     */

    public final void putFloatArg(float d) {
        putArgDescriptor(FLOAT_TYPE, FLOAT_LEN);

        int l = putFloatData(d, this.offset);

        this.offset += l;
    }

    /**
     * @param d
     * @see #putASCIIStringArg(String)
     */

    public final void putFloatSArg(float d) {
        // Float.toString produces only ASCII characters, so its length equals the byte count
        // stored in the descriptor.
        String str = Float.toString(d);

        putArgDescriptor(FLOAT_S_TYPE, str.length());

        int l = putASCIIStringData(str, this.offset);

        this.offset += l;
    }

    /**
     * @param d
     * @see #putASCIIStringArg(String)
     */

    public final void putGroupArg(int d) {
        putArgDescriptor(GROUP_TYPE, INT_LEN);

        int l = putIntData(d, this.offset);

        this.offset += l;
    }

    /**
     * @param d
     * @see #putASCIIStringArg(String)
     */

    public final void putIntArg(int d) {
        putArgDescriptor(INT_TYPE, INT_LEN);

        int l = putIntData(d, this.offset);

        this.offset += l;
    }

    /**
     * @param d
     * @see #putASCIIStringArg(String)
     */

    public final void putListArg(int d) {
        putArgDescriptor(LIST_TYPE, INT_LEN);

        int l = putIntData(d, this.offset);

        this.offset += l;
    }

    /**
     * @param d
     * @see #putASCIIStringArg(String)
     */

    public final void putLongArg(long d) {
        putArgDescriptor(LONG_TYPE, LONG_LEN);

        int l = putLongData(d, this.offset);

        this.offset += l;
    }

    /**
     * @param d
     * @see #putASCIIStringArg(String)
     */

    public final void putMapArg(int d) {
        putArgDescriptor(MAP_TYPE, INT_LEN);

        int l = putIntData(d, this.offset);

        this.offset += l;
    }

    /**
     * putNullArg - Add a null to the buffer. This data type does not have any
     * data associated with it.
     */

    public final void putNullArg() {
        putArgDescriptor(NULL_TYPE, 0);
    }

    /**
     * @param d
     * @see #putASCIIStringArg(String)
     */

    public final void putShortArg(short d) {
        putArgDescriptor(SHORT_TYPE, SHORT_LEN);

        int l = putShortData(d, this.offset);

        this.offset += l;
    }

    /**
     * @param d
     * @see #putASCIIStringArg(String)
     */

    public final void putObjectArg(int d) {
        putArgDescriptor(OBJECT_TYPE, INT_LEN);

        int l = putIntData(d, this.offset);

        this.offset += l;
    }

    /**
     * @param d
     * @see #putASCIIStringArg(String)
     */

    public final void putODOItemArg(int d) {
        putArgDescriptor(ODO_ITEM_TYPE, INT_LEN);

        int l = putIntData(d, this.offset);

        this.offset += l;
    }

    /**
     * @param d
     * @see #putASCIIStringArg(String)
     */

    public final void putRepeaterArg(int d) {
        putArgDescriptor(REPEATER_TYPE, INT_LEN);

        int l = putIntData(d, this.offset);

        this.offset += l;
    }

    /**
     * @param d
     * @param encoding
     *            The character encoding to use.
     * @throws UnsupportedEncodingException
     * @see #putASCIIStringArg(String)
     */

    public final void putStringArg(String d, String encoding)
            throws UnsupportedEncodingException {
        // The descriptor records the encoded byte count, not the char count. For a multi-byte
        // encoding the two differ.
        putArgDescriptor(STRING_TYPE, d.getBytes(encoding).length);

        int l = putStringData(d, encoding, this.offset);

        this.offset += l;
    }

    /**
     * @param d
     * @see #putASCIIStringArg(String)
     */

    public final void putStringBytesArg(byte[] d) {
        putArgDescriptor(STRING_TYPE, d.length);

        int l = putByteArrayData(d, this.offset);

        this.offset += l;
    }

    /**
     * @param d
     * @see #putASCIIStringArg(String)
     */

    public final void putUnicodeStringArg(String d) {
        // The data portion of a unicode string is 2*d.length() bytes,
        // since each unicode character takes 2 bytes.

        putArgDescriptor(UNICODE_STRING_TYPE, d.length()
                * BYTES_PER_UNICODE_CHAR);

        int l = putUnicodeStringData(d, this.offset);

        this.offset += l;
    }

    /**
     * putVoidArg - Add a void to the buffer. This data type does not have any
     * data associated with it.
     */

    public final void putVoidArg() {
        putArgDescriptor(VOID_TYPE, 0);
    }

    /**
     * Get procedures for data types. These do not deserialize the object.
     */

    /**
     * @param len
     *            The business length in bytes.
     * @return String The ascii string.
     */

    public final String getASCIIStringData(int len) {
        String a = getASCIIStringData(len, this.offset);

        this.offset += len;

        return a;
    }

    /**
     * @param len
     *            The business length in bytes.
     * @param offSet
     *            The offset in <CODE>formattedBuffer</CODE> to extract the
     *            string.
     * @return String The ascii string.
     */

    protected final String getASCIIStringData(int len, int offSet) {
        // For Java Strings: "ISO8859-1" character encoding denotes ISO Latin-1

        String str = null;

        try {
            // Every Java platform must support ISO8859-1, so the catch below is not expected to
            // run in practice. If it ever did, the method would return null.
            str = new String(this.formattedBuffer, offSet, len, "ISO8859-1");
        } catch (UnsupportedEncodingException e) {
        }

        return str;
    }

    /**
     * @return BigDecimal
     */

    public final BigDecimal getBigDecimalData() {
        BigDecimal a = getBigDecimalData(this.offset);

        this.offset += BIG_DECIMAL_LEN;

        return a;
    }

    /**
     * @param offSet
     *            The offset in <CODE>formattedBuffer</CODE> to extract the Big
     *            Decimal.
     * @return BigDecimal
     */

    protected final BigDecimal getBigDecimalData(int offSet) {
        // Integer portion of the Big Decimal

        Long l = getLongData(offSet);

        // Decimal scale

        int scale = getIntData(offSet + LONG_LEN);

        // This rebuilds unscaled × 10^-scale. Example: long 1234 with scale 2 gives 12.34.
        return new BigDecimal(new BigInteger(l.toString()), scale);
    }

    /**
     * @param len
     * @return BigInteger
     */

    public final BigInteger getBigIntegerData(int len) {
        BigInteger a = getBigIntegerData(len, this.offset);

        // The offset always advances by the fixed 9 bytes, whatever len was read.
        this.offset += BIG_INTEGER_LEN;

        return a;
    }

    /**
     * @param len
     * @param offSet
     * @return BigInteger
     */

    protected final BigInteger getBigIntegerData(int len, int offSet) {
        byte[] b = getByteArrayData(len, offSet);

        return new BigInteger(b);
    }

    /**
     * @return boolean
     */

    public final boolean getBooleanData() {
        boolean a = getBooleanData(this.offset);

        this.offset += BOOLEAN_LEN;

        return a;
    }

    /**
     * @param offSet
     *            The offset in <CODE>formattedBuffer</CODE> to extract the
     *            boolean.
     * @return boolean
     */

    protected final boolean getBooleanData(int offSet) {
        // Only a zero byte reads as false; every other byte value reads as true.
        if (this.formattedBuffer[offSet] == BYTE_FALSE) {
            return false;
        }

        return true;
    }

    /**
     * @param len
     *            The length in bytes of the byte array.
     * @return byte[]
     */

    public final byte[] getByteArrayData(int len) {
        byte[] b = getByteArrayData(len, this.offset);

        this.offset += len;

        return b;
    }

    /**
     * @param len
     * @param offSet
     * @return byte[]
     */

    protected final byte[] getByteArrayData(int len, int offSet) {
        // This rejects a negative len or offset, or a range running past the array, before the
        // copy.
        checkDataRange(offSet, len);

        byte[] b = new byte[len];

        System.arraycopy(this.formattedBuffer, offSet, b, 0, len);

        return b;
    }

    /**
     * @param len
     * @param encoding
     *            The character encoding to use.
     * @return byte[]
     * @throws UnsupportedEncodingException
     */

    public final byte[] getByteArrayData(int len, String encoding)
            throws UnsupportedEncodingException {
        byte[] b = getByteArrayData(len, encoding, this.offset);

        this.offset += len;

        return b;
    }

    /**
     * @param len
     * @param encoding
     *            The character encoding to use.
     * @param offSet
     * @return byte[]
     * @throws UnsupportedEncodingException
     */

    protected final byte[] getByteArrayData(int len, String encoding, int offSet)
            throws UnsupportedEncodingException {
        // The result is re-encoded with the platform default charset, so its length can differ
        // from len.
        return new String(this.formattedBuffer, offSet, len, encoding).getBytes();
    }

    /**
     * @return byte
     */

    public final byte getByteData() {
        byte a = getByteData(this.offset);

        this.offset += BYTE_LEN;

        return a;
    }

    /**
     * @param offSet
     *            In bytes - The offset in <CODE>formattedBuffer</CODE> to
     *            extract the byte.
     * @return byte
     */

    protected final byte getByteData(int offSet) {
        return this.formattedBuffer[offSet];
    }

    /**
     * @param offSet
     *            Retrieve a Unicode character from the FormattedBuffer. The
     *            character is constructed in accordance with the Java language
     *            specification Java uses unicode character representation for
     *            characters and strings
     * @return char
     */

    protected final char getCharData(int offSet) {
        // Byte values are sign-extended when promoted to int. The masks drop those extra bits, so
        // byte 0x80 contributes 0x8000 rather than 0xFFFF8000.
        char c = (char) (((this.formattedBuffer[offSet] << 8) & 0x0000ff00) | (this.formattedBuffer[offSet + 1] & 0x000000ff));

        return c;
    }

    /**
     * @return double
     */

    public final double getDoubleData() {
        double a = getDoubleData(this.offset);

        this.offset += DOUBLE_LEN;

        return a;
    }

    /**
     * @param offSet
     * @return double
     */

    protected final double getDoubleData(int offSet) {
        long l = getLongData(offSet);

        return Double.longBitsToDouble(l);
    }

    /**
     * @return float
     */

    public final float getFloatData() {
        float a = getFloatData(this.offset);

        this.offset += FLOAT_LEN;

        return a;
    }

    /**
     * @param offSet
     * @return float
     */

    protected final float getFloatData(int offSet) {
        int n = getIntData(offSet);

        return Float.intBitsToFloat(n);
    }

    /**
     * @return int
     */

    public final int getIntData() {
        int a = getIntData(this.offset);

        this.offset += INT_LEN;

        return a;
    }

    /**
     * @param offSet
     * @return int
     */

    protected final int getIntData(int offSet) {
        // The value is big-endian, most significant byte first. Each mask discards the sign
        // extension of the promoted byte, so the bytes 00 00 01 FF read back as 511.
        return ((this.formattedBuffer[offSet] << 24) & 0xff000000)
                | ((this.formattedBuffer[offSet + 1] << 16) & 0x00ff0000)
                | ((this.formattedBuffer[offSet + 2] << 8) & 0x0000ff00)
                | (this.formattedBuffer[offSet + 3] & 0x000000ff);
    }

    /**
     * @return long
     */

    public final long getLongData() {
        long a = getLongData(this.offset);

        this.offset += LONG_LEN;

        return a;
    }

    /**
     * @param offSet
     * @return long
     */

    protected final long getLongData(int offSet) {
        // Each byte is widened to long before the shift, because an int shift by 32 or more would
        // wrap. The masks then clear the sign-extended high bits.
        return (((long) this.formattedBuffer[offSet]) << 56 & 0xff00000000000000L)
                | (((long) this.formattedBuffer[offSet + 1]) << 48 & 0xff000000000000L)
                | (((long) this.formattedBuffer[offSet + 2]) << 40 & 0xff0000000000L)
                | (((long) this.formattedBuffer[offSet + 3]) << 32 & 0xff00000000L)
                | (((long) this.formattedBuffer[offSet + 4]) << 24 & 0xff000000L)
                | (((long) this.formattedBuffer[offSet + 5]) << 16 & 0xff0000L)
                | (((long) this.formattedBuffer[offSet + 6]) << 8 & 0xff00L)
                | (((long) this.formattedBuffer[offSet + 7]) & 0xffL);
    }

    /**
     * @return short
     */

    public final short getShortData() {
        short a = getShortData(this.offset);

        this.offset += SHORT_LEN;

        return a;
    }

    /**
     * @param offSet
     * @return short
     */

    protected final short getShortData(int offSet) {
        // The result is big-endian and mirrors putShortData. The final cast restores the sign, so
        // the bytes FF FE read back as -2.
        return (short) (((this.formattedBuffer[offSet] << 8) & 0x0000ff00) | (this.formattedBuffer[offSet + 1] & 0x000000ff));
    }

    /**
     * @param len
     * @param encoding
     *            The character encoding to use.
     * @return String
     * @throws UnsupportedEncodingException
     */

    public final String getStringData(int len, String encoding)
            throws UnsupportedEncodingException {
        String a = getStringData(len, encoding, this.offset);

        // len is in bytes, so the offset advances by the encoded size rather than the char count.
        this.offset += len;

        return a;
    }

    /**
     * @param len
     *            In bytes
     * @param encoding
     *            The character encoding to use.
     * @param offSet
     *            In bytes - the offset in <CODE>formattedBuffer</CODE> to
     *            extract the string.
     * @return String
     * @throws UnsupportedEncodingException
     */

    protected final String getStringData(int len, String encoding, int offSet)
            throws UnsupportedEncodingException {
        return new String(this.formattedBuffer, offSet, len, encoding);

    }

    /**
     * @param len
     *            Number of unicode characters
     * @return String
     */

    public final String getUnicodeStringData(int len) {
        // Fetch a unicode String and increase the offset.

        String a = getUnicodeStringData(len, this.offset);

        // len counts chars, so the offset advances by twice that many bytes.
        this.offset += len * BYTES_PER_UNICODE_CHAR;

        return a;
    }

    /**
     * @param len
     *            Number of unicode characters
     * @param offSet
     *            The offset in <CODE>formattedBuffer</CODE> to extract the
     *            unicode string.
     * @return String
     */

    protected final String getUnicodeStringData(int len, int offSet) {

        // The byte count is widened to long before doubling. Example: len 0x40000000 would
        // overflow int as len * 2, but as a long it is rejected by the range check.
        checkDataRange(offSet, (long) len * BYTES_PER_UNICODE_CHAR);

        char[] data = new char[len];

        for (int i = 0; i < data.length; i++) {
            data[i] = getCharData(offSet + (i * BYTES_PER_UNICODE_CHAR));
        }

        return new String(data);
    }

    /**
     * putASCIIStringData - put a ascii string into the byte buffer.
     * 
     * @param d
     *            String The ascii string to add to the buffer.
     */

    public final void putASCIIStringData(String d) {
        int i = putASCIIStringData(d, this.offset);

        this.offset += i;
    }

    /**
     * @param d
     *            The string to place in the buffer.
     * @param offSet
     * @return int The business length of data in bytes
     */

    protected final int putASCIIStringData(String d, int offSet) {
        byte[] b = null;
        int len = 0;

        // For Java Strings: "ISO8859-1" character encoding denotes ISO Latin-1

        try {
            b = d.getBytes("ISO8859-1");
            len = b.length;
        } catch (UnsupportedEncodingException e) {
        }

        // Dynamic buffer size adjustment

        dynamicBufferExpander(len);

        // The copy starts at offSet, so growth is covered only when offSet is the current offset.
        System.arraycopy(b, 0, this.formattedBuffer, offSet, len);

        return len;
    }

    /**
     * @param d
     */

    public final void putBigDecimalData(BigDecimal d) {
        int l = putBigDecimalData(d, this.offset);

        this.offset += l;
    }

    /**
     * @param d
     * @param offSet
     * @return int
     */

    protected final int putBigDecimalData(BigDecimal d, int offSet) {
        BigInteger i = d.unscaledValue();
        int scale = d.scale();

        // Dynamic buffer size adjustment

        dynamicBufferExpander(BIG_DECIMAL_LEN);

        // longValue keeps only the low 64 bits of the unscaled value. Example: 12.34 is stored as
        // the long 1234 followed by the int scale 2, 12 bytes in all.
        putLongData(i.longValue(), offSet);
        putIntData(scale, offSet + LONG_LEN);

        return BIG_DECIMAL_LEN;
    }

    /**
     * @param d
     */

    public final void putBigIntegerData(BigInteger d) {
        int len = putBigIntegerData(d, this.offset);

        this.offset += len;
    }

    /**
     * @param d
     * @param offSet
     * @return int
     */

    protected final int putBigIntegerData(BigInteger d, int offSet) {
        // A BigInteger is stored as exactly BIG_INTEGER_LEN (9) bytes of big-endian two's
        // complement, right-aligned in this array.
        byte[] b = new byte[] { 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
                0x00 };

        // A negative value is padded with its sign bits

        if (d.signum() < 0) {
            // Padding a negative value with 0xff keeps its two's-complement value after right
            // alignment. Example: -1 becomes nine 0xff bytes, while 5 becomes eight 0x00 bytes
            // followed by 0x05.
            Arrays.fill(b, (byte) 0xff);
        }

        byte[] t = d.toByteArray();

        // toByteArray returns the minimal signed form. If that form needs more than 9 bytes, the
        // copy throws IndexOutOfBoundsException.
        System.arraycopy(t, 0, b, b.length - t.length, t.length);

        return putByteArrayData(b, offSet);
    }

    /**
     * @param d
     */

    public final void putBooleanData(boolean d) {
        int l = putBooleanData(d, this.offset);

        this.offset += l;
    }

    /**
     * @param d
     * @param offSet
     * @return int
     */

    protected final int putBooleanData(boolean d, int offSet) {
        // Dynamic buffer size adjustment

        dynamicBufferExpander(BYTE_LEN);

        this.formattedBuffer[offSet] = d ? (byte) BYTE_TRUE : (byte) BYTE_FALSE;

        return BOOLEAN_LEN;
    }

    /**
     * @param d
     */

    public final void putByteArrayData(byte[] d) {
        int l = putByteArrayData(d, this.offset);

        this.offset += l;
    }

    /**
     * @param d
     * @param offSet
     * @return int
     */

    protected final int putByteArrayData(byte[] d, int offSet) {
        int len = d.length;

        // Dynamic buffer size adjustment

        dynamicBufferExpander(len);

        System.arraycopy(d, 0, this.formattedBuffer, offSet, len);

        return len;
    }

    /**
     * @param d
     * @param encoding
     *            The character encoding to use.
     * @throws UnsupportedEncodingException
     */

    public final void putByteArrayData(byte[] d, String encoding)
            throws UnsupportedEncodingException {
        int l = putByteArrayData(d, d.length, encoding, this.offset);

        this.offset += l;
    }

    /**
     * @param d
     * @param len
     * @param encoding
     *            The character encoding to use.
     * @throws UnsupportedEncodingException
     */

    public final void putByteArrayData(byte[] d, int len, String encoding)
            throws UnsupportedEncodingException {
        int l = putByteArrayData(d, len, encoding, this.offset);

        this.offset += l;
    }

    /**
     * @param d
     * @param len
     * @param encoding
     *            The character encoding to use.
     * @param offSet
     * @return int
     * @throws UnsupportedEncodingException
     */

    protected final int putByteArrayData(byte[] d, int len, String encoding,
            int offSet) throws UnsupportedEncodingException {
        // d is decoded with the platform default charset before being encoded with the given
        // encoding. The number of bytes written can therefore differ from len.
        byte[] b = new String(d, 0, len).getBytes(encoding);

        // Dynamic buffer size adjustment

        dynamicBufferExpander(b.length);

        System.arraycopy(b, 0, this.formattedBuffer, offSet, b.length);

        return b.length;
    }

    /**
     * @param b
     */

    public final void putByteData(byte b) {
        int l = putByteData(b, this.offset);

        this.offset += l;
    }

    /**
     * @param b
     * @param offSet
     * @return int
     */

    protected final int putByteData(byte b, int offSet) {
        // Dynamic buffer size adjustment

        dynamicBufferExpander(BYTE_LEN);

        this.formattedBuffer[offSet] = b;

        return BYTE_LEN;
    }

    /**
     * @param d
     */

    public final void putDoubleData(double d) {
        int l = putDoubleData(d, this.offset);

        this.offset += l;
    }

    /**
     * @param d
     * @param offSet
     * @return int
     */

    protected final int putDoubleData(double d, int offSet) {
        // The raw bits keep NaN payloads unchanged. Decoding uses longBitsToDouble on the same 8
        // big-endian bytes.
        long l = Double.doubleToRawLongBits(d);

        return putLongData(l, offSet);
    }

    /**
     * @param d
     */

    public final void putFloatData(float d) {
        int l = putFloatData(d, this.offset);

        this.offset += l;
    }

    /**
     * @param d
     * @param offSet
     * @return int
     */

    protected final int putFloatData(float d, int offSet) {
        // The raw bits keep NaN payloads unchanged. Decoding uses intBitsToFloat on the same 4
        // big-endian bytes.
        int n = Float.floatToRawIntBits(d);

        return putIntData(n, offSet);
    }

    /**
     * @param d
     */

    public final void putIntData(int d) {
        int l = putIntData(d, this.offset);

        this.offset += l;
    }

    /**
     * @param d
     * @param offSet
     * @return int
     */

    protected final int putIntData(int d, int offSet) {
        // Dynamic buffer size adjustment

        dynamicBufferExpander(INT_LEN);

        // The int is written big-endian, most significant byte first, to match getIntData.
        this.formattedBuffer[offSet] = (byte) (d >> 24);
        this.formattedBuffer[offSet + 1] = (byte) (d >> 16);
        this.formattedBuffer[offSet + 2] = (byte) (d >> 8);
        this.formattedBuffer[offSet + 3] = (byte) d;

        return INT_LEN;
    }

    /**
     * @param d
     */

    public final void putLongData(long d) {
        int l = putLongData(d, this.offset);

        this.offset += l;
    }

    /**
     * @param d
     * @param offSet
     * @return int
     */

    protected final int putLongData(long d, int offSet) {
        // Dynamic buffer size adjustment

        dynamicBufferExpander(LONG_LEN);

        // The long is written big-endian, most significant byte first, to match getLongData.
        this.formattedBuffer[offSet] = (byte) (d >> 56);
        this.formattedBuffer[offSet + 1] = (byte) (d >> 48);
        this.formattedBuffer[offSet + 2] = (byte) (d >> 40);
        this.formattedBuffer[offSet + 3] = (byte) (d >> 32);
        this.formattedBuffer[offSet + 4] = (byte) (d >> 24);
        this.formattedBuffer[offSet + 5] = (byte) (d >> 16);
        this.formattedBuffer[offSet + 6] = (byte) (d >> 8);
        this.formattedBuffer[offSet + 7] = (byte) d;

        return LONG_LEN;
    }

    /**
     * putNULTerminatedASCIIStringData - put a ASCII string into the byte
     * buffer. The string will be null terminated.
     * 
     * @param d
     *            String The ASCII string to add to the buffer.
     */

    public final void putNULTerminatedASCIIStringData(String d) {
        int i = putNULTerminatedASCIIStringData(d, this.offset);

        this.offset += i;
    }

    /**
     * @param d
     * @param offSet
     * @return int
     */

    protected final int putNULTerminatedASCIIStringData(String d, int offSet) {
        // Dynamic buffer size adjustment, the terminator included

        dynamicBufferExpander(d.length() + BYTE_LEN);

        int l = putASCIIStringData(d, offSet);

        // The terminator goes directly after the string bytes, and its length is added to the
        // total.
        l += putByteData((byte) 0x00, offSet + l);

        return l;
    }

    /**
     * @param d
     */

    public final void putShortData(short d) {
        int l = putShortData(d, this.offset);

        this.offset += l;
    }

    /**
     * @param d
     * @param offSet
     * @return int
     */

    protected final int putShortData(short d, int offSet) {
        // Dynamic buffer size adjustment

        dynamicBufferExpander(SHORT_LEN);

        // The short is written high byte first, to match getShortData.
        this.formattedBuffer[offSet] = (byte) (d >> 8);
        this.formattedBuffer[offSet + 1] = (byte) d;

        return SHORT_LEN;
    }

    /**
     * @param d
     * @param encoding
     *            The character encoding to use.
     * @throws UnsupportedEncodingException
     */

    public final void putStringData(String d, String encoding)
            throws UnsupportedEncodingException {
        int l = putStringData(d, encoding, this.offset);

        this.offset += l;
    }

    /**
     * @param d
     * @param encoding
     *            The character encoding to use.
     * @param offSet
     * @return int
     * @throws UnsupportedEncodingException
     */

    protected final int putStringData(String d, String encoding, int offSet)
            throws UnsupportedEncodingException {
        int len = 0;
        byte[] b = null;

        b = d.getBytes(encoding);

        len = b.length;

        // Dynamic buffer size adjustment

        dynamicBufferExpander(len);

        System.arraycopy(b, 0, this.formattedBuffer, offSet, len);

        return len;
    }

    /**
     * @param d
     */

    public final void putUnicodeStringData(String d) {
        int i = putUnicodeStringData(d, this.offset);

        this.offset += i;
    }

    /**
     * @param d
     * @param offSet
     * @return int
     */

    protected final int putUnicodeStringData(String d, int offSet) {
        int strLength = d.length();
        int dataByteLength = strLength * BYTES_PER_UNICODE_CHAR;

        // Dynamic buffer size adjustment

        dynamicBufferExpander(dataByteLength);

        for (int i = 0; i < strLength; i++) {
            char c = d.charAt(i);
            // Each UTF-16 code unit is written high byte first. A supplementary character takes
            // two code units, which matches the d.length() count used in the descriptor.
            this.formattedBuffer[offSet + i * BYTES_PER_UNICODE_CHAR] = (byte) (c >> 8);
            this.formattedBuffer[offSet + i * BYTES_PER_UNICODE_CHAR + 1] = (byte) c;
        }

        return dataByteLength;
    }

    /**
     * Argument size calculations.
     */

    public static final int getBigDecimalArgLength() {
        // A BigDecimal argument occupies 5 + 12 = 17 bytes.
        return DESCRIPTOR_LEN + BIG_DECIMAL_LEN;
    }

    public static final int getBigIntegerArgLength() {
        // A BigInteger argument occupies 5 + 9 = 14 bytes.
        return DESCRIPTOR_LEN + BIG_INTEGER_LEN;
    }

    public static final int getBooleanArgLength() {
        return DESCRIPTOR_LEN + BOOLEAN_LEN;
    }

    public static final int getByteArgLength() {
        return DESCRIPTOR_LEN + BYTE_LEN;
    }

    public static final int getByteArrayArgLength(byte[] b) {
        // A byte array is stored as a 5-byte descriptor followed by its raw bytes. Example: 3
        // bytes take 8 bytes in all.
        return DESCRIPTOR_LEN + b.length;
    }

    public static final int getDoubleArgLength() {
        return DESCRIPTOR_LEN + DOUBLE_LEN;
    }

    public static final int getDoubleSArgLength(double d) {
        String str = Double.toString(d);

        // The length is computed from the same Double.toString form that putDoubleSArg writes.
        return DESCRIPTOR_LEN + str.length();
    }

    public static final int getFieldArgLength(String s) {
        // This counts chars. It equals the bytes putFieldArg writes only when the encoding uses
        // one byte per char.
        return DESCRIPTOR_LEN + s.length();
    }

    public static final int getFloatArgLength() {
        return DESCRIPTOR_LEN + FLOAT_LEN;
    }

    public static final int getFloatSArgLength(float d) {
        String str = Float.toString(d);

        return DESCRIPTOR_LEN + str.length();
    }

    public static final int getGroupArgLength() {
        return DESCRIPTOR_LEN + INT_LEN;
    }

    public static final int getIntArgLength() {
        return DESCRIPTOR_LEN + INT_LEN;
    }

    public static final int getListArgLength() {
        return DESCRIPTOR_LEN + INT_LEN;
    }

    public static final int getLongArgLength() {
        return DESCRIPTOR_LEN + LONG_LEN;
    }

    public static final int getMapArgLength() {
        return DESCRIPTOR_LEN + INT_LEN;
    }

    public static final int getNullArgLength() {
        // A null argument carries no data, so it occupies only its 5-byte descriptor.
        return DESCRIPTOR_LEN;
    }

    public static final int getObjectArgLength() {
        return DESCRIPTOR_LEN + INT_LEN;
    }

    public static final int getODOItemArgLength() {
        return DESCRIPTOR_LEN + INT_LEN;
    }

    public static final int getRepeaterArgLength() {
        return DESCRIPTOR_LEN + INT_LEN;
    }

    public static final int getShortArgLength() {
        return DESCRIPTOR_LEN + SHORT_LEN;
    }

    public static final int getStringArgLength(String s) {
        // This counts chars. It equals the bytes putStringArg writes only when the encoding uses
        // one byte per char.
        return DESCRIPTOR_LEN + s.length();
    }

    public static final int getVoidArgLength() {
        return DESCRIPTOR_LEN;
    }

    /**
     * @return the type of the next argument in the <CODE>formattedBuffer</CODE>
     */

    public final byte getArgType() {
        // This peeks at the type without moving the offset, so a caller can choose which get*Arg
        // method to call.
        return getByteData(this.offset);
    }

    /**
     * @return the length of the data portion of next argument in the
     *         <CODE>formattedBuffer</CODE> (in bytes)
     */

    public final int getArgLength() {
        // The length field follows the type byte. Neither this method nor getArgType moves the
        // offset.
        return getIntData(this.offset + BYTE_LEN);
    }

    /**
     * @param type
     * @param len
     */

    private final void putArgDescriptor(int type, int len) {
        // Dynamic buffer size adjustment

        dynamicBufferExpander(DESCRIPTOR_LEN);

        // A descriptor is one type byte followed by a 4-byte big-endian length, which gives
        // DESCRIPTOR_LEN = 5. The type is cast to byte, so values above 127 are stored as
        // negatives.
        putByteData((byte) type, this.offset);
        putIntData(len, this.offset + BYTE_LEN);

        this.offset += DESCRIPTOR_LEN;
    }

    /**
     * Verifies that <CODE>len</CODE> bytes starting at <CODE>offSet</CODE>
     * lie within <CODE>formattedBuffer</CODE>.
     * 
     * @param offSet
     *            The offset in <CODE>formattedBuffer</CODE>.
     * @param len
     *            The length of the data in bytes.
     */

    private void checkDataRange(int offSet, long len) {
        if (offSet < 0 || len < 0
                || len > (long) this.formattedBuffer.length - offSet) {
            throw new IndexOutOfBoundsException("Data length " + len
                    + " at offset " + offSet + " exceeds buffer length "
                    + this.formattedBuffer.length);
        }
    }

    /**
     * @return The number of bytes consumed.
     */

    protected final int movePastArg() {
        // Readers skip by the length stored in the descriptor, not by the type's fixed size. Every
        // put method must therefore record exactly the number of data bytes it writes, or the
        // following arguments are read misaligned.
        int len = DESCRIPTOR_LEN + getArgLength();

        this.offset += len;

        return len;
    }

    /**
     * Grows the buffer when <CODE>size</CODE> more bytes at the current offset
     * do not fit. The buffer grows by at least <CODE>reallocateSize</CODE>
     * bytes so that repeated puts do not re-allocate on every call. Only the
     * bytes before the current offset are copied into the new buffer.
     * 
     * @param size
     *            The length of the data to store in the buffer.
     */

    private final void dynamicBufferExpander(int size) {
        // Growth is judged from the current offset, never from an offset passed to a protected put
        // method. Those methods size the buffer correctly only when their offset is at or before
        // this.offset plus the requested size. Example: with bufferSize 10, offset 8 and size 5,
        // the new array is 10 + max(8192, 5) = 8202 bytes long.
        if ((this.offset + size) > this.bufferSize) {
            byte[] b = new byte[this.bufferSize
                    + Math.max(this.reallocateSize, size)];

            // Only bytes before the current offset survive the growth. Anything already written at
            // or past the offset is lost, so expansion must happen before any data is written
            // beyond it.
            System.arraycopy(this.formattedBuffer, 0, b, 0, this.offset);

            // The array is replaced, so any reference taken earlier from getFormattedBuffer no
            // longer sees later writes.
            this.formattedBuffer = b;

            // bufferSize now tracks the actual array length.
            this.bufferSize = this.formattedBuffer.length;
        }
    }

}
