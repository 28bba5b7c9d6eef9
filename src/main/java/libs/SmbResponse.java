package libs;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * An SMB1 (CIFS) message: the 32-byte header, then the parameter words and the data bytes,
 * each preceded by its count. Each command writes and reads its own words and bytes; the
 * little-endian helpers here lay out the fields.
 */
public abstract class SmbResponse {
    /** Bytes of the header, from the 0xFF 'S' 'M' 'B' signature to the multiplex id. */
    public static final int HEADER_LENGTH = 32;
    /** Flags2 bit: strings are UTF-16LE. */
    public static final int FLAGS2_UNICODE = 0x8000;
    /** The OEM code page strings take when they are not Unicode: 850 where the platform has it. */
    public static final Charset OEM_CHARSET = Charset.isSupported("Cp850") ? Charset.forName("Cp850")
            : StandardCharsets.ISO_8859_1;

    public byte command;
    public byte flags;
    public int flags2;
    /** The NT status of a response, 0 for success. */
    public int errorCode;
    public int tid;
    public int pid;
    public int uid;
    public int mid;
    /** The parameter words the message holds (words, not bytes). */
    public int wordCount;
    /** The data bytes the message holds. */
    public int byteCount;
    /** Whether strings are written as UTF-16LE rather than in the OEM code page. */
    public boolean useUnicode;
    /** The path the message names, for the commands that take one. */
    public String fileName;
    /** Where the header starts in the buffer last written or read; Unicode strings align to it. */
    public int headerStart;
    /** Bytes the message took when last written or read. */
    public int length;

    /** Writes the message's parameter words at dstIndex; returns the bytes written. */
    public abstract int writeParameterWords(int dstIndex, byte[] dst);

    /** Writes the message's data bytes at dstIndex; returns the bytes written. */
    public abstract int writeCommand(int dstIndex, byte[] dst);

    /** Reads the message's parameter words from bufferIndex; returns the bytes read. */
    public abstract int readParameterWords(int bufferIndex, byte[] buffer);

    /** Reads the message's data bytes from bufferIndex; returns the bytes read. */
    public abstract int readDataBytes(int bufferIndex, byte[] buffer);

    /** Writes val's low 16 bits little-endian at dstIndex. */
    public static void writeInt2(long val, int dstIndex, byte[] dst) {
        dst[dstIndex] = (byte) val;
        dst[dstIndex + 1] = (byte) (val >> 8);
    }

    /** Same as {@link #writeInt2}. */
    public static void writeShortLE(short val, int dstIndex, byte[] dst) {
        writeInt2(val, dstIndex, dst);
    }

    /** Writes val's low 32 bits little-endian at dstIndex. */
    public static void writeInt4(long val, int dstIndex, byte[] dst) {
        writeInt2(val, dstIndex, dst);
        writeInt2(val >> 16, dstIndex + 2, dst);
    }

    /** The unsigned 16-bit little-endian value at srcIndex. */
    public static int readInt2(int srcIndex, byte[] src) {
        return (src[srcIndex] & 0xFF) | (src[srcIndex + 1] & 0xFF) << 8;
    }

    /** The 32-bit little-endian value at srcIndex. */
    public static int readInt4(int srcIndex, byte[] src) {
        return readInt2(srcIndex, src) | readInt2(srcIndex + 2, src) << 16;
    }

    /**
     * Writes str with its terminator at dstIndex: as UTF-16LE, aligned to an even offset from
     * the header, when unicode is set, otherwise in the OEM code page. Returns the bytes written,
     * padding included.
     */
    public int writeString(String str, byte[] dst, int dstIndex, boolean unicode) {
        int start = dstIndex;
        if (unicode) {
            if (((dstIndex - headerStart) % 2) != 0) {
                dst[dstIndex++] = 0;
            }
            byte[] bytes = str.getBytes(StandardCharsets.UTF_16LE);
            System.arraycopy(bytes, 0, dst, dstIndex, bytes.length);
            dstIndex += bytes.length;
            dst[dstIndex++] = 0;
            dst[dstIndex++] = 0;
        } else {
            byte[] bytes = str.getBytes(OEM_CHARSET);
            System.arraycopy(bytes, 0, dst, dstIndex, bytes.length);
            dstIndex += bytes.length;
            dst[dstIndex++] = 0;
        }
        return dstIndex - start;
    }

    /** Writes the whole message at dstIndex; returns its length. */
    public int encode(byte[] dst, int dstIndex) {
        headerStart = dstIndex;
        if (useUnicode) {
            flags2 |= FLAGS2_UNICODE;
        }
        dst[dstIndex] = (byte) 0xFF;
        dst[dstIndex + 1] = 'S';
        dst[dstIndex + 2] = 'M';
        dst[dstIndex + 3] = 'B';
        dst[dstIndex + 4] = command;
        writeInt4(errorCode, dstIndex + 5, dst);
        dst[dstIndex + 9] = flags;
        writeInt2(flags2, dstIndex + 10, dst);
        // PID high, security signature and reserved stay zero
        java.util.Arrays.fill(dst, dstIndex + 12, dstIndex + 24, (byte) 0);
        writeInt2(tid, dstIndex + 24, dst);
        writeInt2(pid, dstIndex + 26, dst);
        writeInt2(uid, dstIndex + 28, dst);
        writeInt2(mid, dstIndex + 30, dst);
        length = HEADER_LENGTH + writeBlock(dstIndex + HEADER_LENGTH, dst);
        return length;
    }

    /** Writes the word count, parameter words, byte count and data bytes; returns their length. */
    public int writeBlock(int dstIndex, byte[] dst) {
        int start = dstIndex;
        int words = writeParameterWords(dstIndex + 1, dst);
        wordCount = words / 2;
        dst[dstIndex++] = (byte) wordCount;
        dstIndex += words;
        byteCount = writeCommand(dstIndex + 2, dst);
        writeInt2(byteCount, dstIndex, dst);
        dstIndex += 2 + byteCount;
        return dstIndex - start;
    }

    /** Reads the whole message from bufferIndex; returns its length. */
    public int decode(byte[] buffer, int bufferIndex) {
        headerStart = bufferIndex;
        command = buffer[bufferIndex + 4];
        errorCode = readInt4(bufferIndex + 5, buffer);
        flags = buffer[bufferIndex + 9];
        flags2 = readInt2(bufferIndex + 10, buffer);
        useUnicode = (flags2 & FLAGS2_UNICODE) != 0;
        tid = readInt2(bufferIndex + 24, buffer);
        pid = readInt2(bufferIndex + 26, buffer);
        uid = readInt2(bufferIndex + 28, buffer);
        mid = readInt2(bufferIndex + 30, buffer);
        length = HEADER_LENGTH + readBlock(bufferIndex + HEADER_LENGTH, buffer);
        return length;
    }

    /** Reads the word count, parameter words, byte count and data bytes; returns their length. */
    public int readBlock(int bufferIndex, byte[] buffer) {
        int start = bufferIndex;
        wordCount = buffer[bufferIndex++] & 0xFF;
        if (wordCount != 0) {
            readParameterWords(bufferIndex, buffer);
            bufferIndex += wordCount * 2;
        }
        byteCount = readInt2(bufferIndex, buffer);
        bufferIndex += 2;
        if (byteCount != 0) {
            readDataBytes(bufferIndex, buffer);
            bufferIndex += byteCount;
        }
        return bufferIndex - start;
    }

    @Override
    public String toString() {
        return "command=0x" + HexUtil.toPaddedHex(command & 0xFF, 2) + ",errorCode=0x" + Integer.toHexString(errorCode)
                + ",flags=0x" + HexUtil.toPaddedHex(flags & 0xFF, 4) + ",flags2=0x" + HexUtil.toPaddedHex(flags2, 4)
                + ",tid=" + tid + ",pid=" + pid + ",uid=" + uid + ",mid=" + mid + ",wordCount=" + wordCount
                + ",byteCount=" + byteCount;
    }
}
