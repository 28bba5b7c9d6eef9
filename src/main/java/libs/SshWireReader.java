package libs;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;

/**
 * Reads the SSH wire types (RFC 4251) from a byte array: bytes, uint32, uint64, length-prefixed
 * strings and mpints. ByteWriter writes them.
 */
public final class SshWireReader extends ByteArrayInputStream {

    /** The charset of SSH strings. */
    public static final String CHARSET = "UTF-8";

    // Other names of CHARSET.
    public static final String DEFAULT_ENCODING = CHARSET;

    /** The charset strings are read and written with when useCharset is on. */
    public static String charsetName = CHARSET;

    /** Whether strings use charsetName; off, the platform's default charset is used. */
    public static boolean useCharset = true;

    public SshWireReader(byte[] data) {
        super(data);
    }

    public SshWireReader(byte[] data, int offset, int length) {
        super(data, offset, length);
    }

    /** Reads exactly buffer.length bytes into buffer. */
    @Override
    public int read(byte[] buffer) throws IOException {
        readFully(buffer, 0, buffer.length);
        return buffer.length;
    }

    private void readFully(byte[] buffer, int offset, int length) throws IOException {
        if (length < 0 || available() < length) {
            throw new EOFException("Could not read " + length + " bytes, " + available() + " left");
        }
        super.read(buffer, offset, length);
    }

    /** A uint32. */
    public long readUInt32() throws IOException {
        byte[] b = new byte[4];
        readFully(b, 0, 4);
        return ((b[0] & 0xFFL) << 24) | ((b[1] & 0xFFL) << 16) | ((b[2] & 0xFFL) << 8) | (b[3] & 0xFFL);
    }

    /** A uint32 as an int. */
    public int readInt() throws IOException {
        return (int) readUInt32();
    }

    /** A uint32 in a UInt32. */
    public UInt32 readLongValue() throws IOException {
        return new UInt32(readUInt32());
    }

    /** A uint64 in a ByteValue. */
    public ByteValue readByteValue() throws IOException {
        byte[] b = new byte[8];
        readFully(b, 0, 8);
        return new ByteValue(b);
    }

    /** A string as raw bytes: a uint32 length and that many bytes. */
    public byte[] readBytes() throws IOException {
        long length = readUInt32();
        if (length > available()) {
            throw new IOException("String length " + length + " exceeds the " + available() + " bytes left");
        }
        byte[] bytes = new byte[(int) length];
        readFully(bytes, 0, bytes.length);
        return bytes;
    }

    /** Another name of readBytes. */
    public byte[] readBinaryString() throws IOException {
        return readBytes();
    }

    /** A string decoded with charset (or the platform default when useCharset is off). */
    public String readString(String charset) throws IOException {
        byte[] bytes = readBytes();
        if (!useCharset) {
            return new String(bytes);
        }
        try {
            return new String(bytes, charset);
        } catch (UnsupportedEncodingException e) {
            return new String(bytes, charsetName);
        }
    }

    /** A string in charsetName. */
    public String readText() throws IOException {
        return readString(charsetName);
    }

    /** An mpint. */
    public BigInteger readBigInteger() throws IOException {
        byte[] bytes = readBytes();
        return bytes.length == 0 ? BigInteger.ZERO : new BigInteger(bytes);
    }

    @Override
    public void close() {
        // Nothing to release: the bytes are the caller's.
    }
}
