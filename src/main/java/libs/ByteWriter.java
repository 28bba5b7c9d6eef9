package libs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;

/**
 * Byte buffer with big-endian, length-prefixed writes. In mode 0, whole-array writes go through
 * the three-argument write and close does nothing.
 */
public class ByteWriter extends ByteArrayOutputStream {
    public final byte mode;
    public static final int MODE_RAW = 0;

    public ByteWriter() {
        super();
        this.mode = ((byte)1);
    }

    public ByteWriter(byte mode, int size) {
        super(size);
        this.mode = mode;
    }

    private final void noOp() {
    }

    // Writes the number big-endian, right-aligned in 8 bytes.
    public void writeUnsigned64(ByteValue number) throws IOException {
        byte[] padded = new byte[8];
        byte[] bytes = number.value.toByteArray();
        // toByteArray must give at most 8 bytes, not counting a leading zero sign byte, or
        // arraycopy throws. For example, 256 gives 01 00
        // and is written as 00 00 00 00 00 00 01 00.
        int skip = (bytes.length == 9 && bytes[0] == 0) ? 1 : 0;
        System.arraycopy(bytes, skip, padded, 8 - bytes.length + skip, bytes.length - skip);
        this.write(padded);
    }

    public void writeInt(int value) {
        try {
            // Big-endian, so 0x01020304 is written as 01 02 03 04.
            this.write(new byte[]{((byte)(value >> 24)), ((byte)(value >> 16)), ((byte)(value >> 8)), ((byte)value)});
        }
        catch(Throwable e) {
            // The IOException declared by write is rethrown unchecked, so callers need no throws
            // clause.
            throw sneakyThrow(e);
        }
    }

    // Writes the low 4 bytes of the value, big-endian.
    public void writeUInt32(long value) throws IOException {
        this.write(new byte[]{((byte)(value >> 24)), ((byte)(value >> 16)), ((byte)(value >> 8)), ((byte)value)});
    }

    public void writeString(String text) {
        this.writeEncodedString(text, SshWireReader.charsetName);
    }

    // Writes the byte length followed by the bytes; null is written as length 0.
    public void writeEncodedString(String text, String charsetName) {
        try {
            if(text == null) {
                this.writeInt(0);
                return;
            }

            byte[] bytes;
            // When SshWireReader.useCharset is off, the platform default charset is used and
            // charsetName is ignored.
            if(SshWireReader.useCharset) {
                bytes = text.getBytes(charsetName);
            }
            else {
                bytes = text.getBytes();
            }

            // The prefix counts encoded bytes, not characters, and an empty string writes 0 just
            // as null does.
            this.writeInt(bytes.length);
            this.write(bytes);
        }
        catch(Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public byte[] getBuffer() {
        // Returns the internal array itself. Only the first size() bytes are written data; the
        // rest is spare capacity.
        return this.buf;
    }

    @Override  // java.io.ByteArrayOutputStream
    public void close() throws IOException {
        switch(this.mode) {
            case 0: {
                break;
            }
            default: {
                super.close();
                return;
            }
        }
    }

    public void writeBigInteger(BigInteger number) throws IOException {
        // Two's-complement bytes with a sign bit, so 128 is written as length 2 followed by 00 80.
        byte[] bytes = number.toByteArray();
        this.writeInt(bytes.length);
        this.write(bytes);
    }

    public void writeByteArray(byte[] bytes) throws IOException {
        // Null and an empty array both produce a length of 0.
        if(bytes == null) {
            this.writeInt(0);
        }
        else {
            int length = bytes.length;
            this.writeInt(length);
            this.write(bytes, 0, length);
        }
    }

    @Override  // java.io.ByteArrayOutputStream
    public void write(byte[] bytes) throws IOException {
        switch(this.mode) {
            case 0: {
                this.write(bytes, 0, bytes.length);
                return;
            }
            default: {
                super.write(bytes);
                return;
            }
        }
    }

    /** The same as {@link #writeUnsigned64(ByteValue)}. */
    public void writeByteValue(ByteValue number) throws IOException {
        writeUnsigned64(number);
    }

    /** The same as {@link #writeEncodedString(String, String)}. */
    public void writeString(String text, String charsetName) {
        writeEncodedString(text, charsetName);
    }

    /** The same as {@link #writeInt(int)}. */
    public void writeInt32(int value) {
        writeInt(value);
    }

    /** The same as {@link #writeString(String)}. */
    public void writeText(String text) {
        writeString(text);
    }

    /**
     * Writes a DER length: below 128 in one byte, else 0x80 plus the count of the big-endian
     * bytes that follow (so 300 is written 82 01 2C).
     */
    public void writeLength(int length) {
        if (length < 0x80) {
            super.write(length);
            return;
        }
        int count = length > 0xFFFFFF ? 4 : length > 0xFFFF ? 3 : length > 0xFF ? 2 : 1;
        super.write(0x80 | count);
        for (int shift = (count - 1) * 8; shift >= 0; shift -= 8) {
            super.write(length >> shift & 0xFF);
        }
    }

    /** Writes a DER INTEGER (tag 2) holding the number in two's complement. */
    public void writeInteger(BigInteger number) {
        byte[] bytes = number.toByteArray();
        super.write(0x02);
        writeLength(bytes.length);
        super.write(bytes, 0, bytes.length);
    }

    /** Writes a DER element with the tag whose content is what content holds. */
    public void writeTagged(byte tag, ByteWriter content) {
        super.write(tag);
        writeLength(content.size());
        super.write(content.getBuffer(), 0, content.size());
    }

    /**
     * Writes a DER time: tag 24 a GeneralizedTime ("yyyyMMddHHmmssZ"), tag 23 a UTCTime
     * ("yyMMddHHmmssZ"), in UTC.
     */
    public void putDate(java.util.Date date, byte tag) {
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat(tag == 23 ? "yyMMddHHmmss'Z'" : "yyyyMMddHHmmss'Z'", java.util.Locale.US);
        format.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        byte[] text = format.format(date).getBytes(java.nio.charset.StandardCharsets.US_ASCII);
        super.write(tag);
        writeLength(text.length);
        super.write(text, 0, text.length);
    }

    /** Stores the value little-endian in the 4 bytes of dest from offset. */
    public static void putIntLE(int value, int offset, byte[] dest) {
        dest[offset] = (byte) value;
        dest[offset + 1] = (byte) (value >> 8);
        dest[offset + 2] = (byte) (value >> 16);
        dest[offset + 3] = (byte) (value >> 24);
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
