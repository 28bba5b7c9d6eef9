package libs;

/**
 * Reads big-endian values from a byte array, or writes bits most significant first into a
 * growing buffer. KIND tells the users apart: 1 the font charstring decoder, 3 the QR code
 * encoder, 5 the WebP probe.
 */
public final class ByteReader3 {
    public final byte KIND;
    public byte[] data;
    public int position;
    public byte[] buffer;
    public int bitCount;

    /** A writer; set buffer before the first writeBits. */
    public ByteReader3(byte kind) {
        this.KIND = kind;
        this.buffer = new byte[16];
    }

    /** A reader over data, starting at its first byte. */
    public ByteReader3(byte kind, byte[] data) {
        this.KIND = kind;
        this.data = data;
    }

    public int readByte() {
        return data[position++];
    }

    public int readUnsignedByte() {
        return data[position++] & 0xff;
    }

    /** A big-endian 16-bit value, sign-extended. */
    public int readShort() {
        return (short) readUInt16();
    }

    /** A big-endian unsigned 16-bit value. */
    public int readUInt16() {
        int high = data[position++] & 0xff;
        int low = data[position++] & 0xff;
        return (high << 8) | low;
    }

    /** Skips a 32-bit value. */
    public void skipInt() {
        position += 4;
    }

    /** Appends the low count bits of value, most significant first, growing buffer as needed. */
    public void writeBits(int value, int count) {
        for (int i = count - 1; i >= 0; i--) {
            int byteIndex = bitCount >> 3;
            if (byteIndex >= buffer.length) {
                byte[] grown = new byte[Math.max(buffer.length * 2, byteIndex + 1)];
                System.arraycopy(buffer, 0, grown, 0, buffer.length);
                buffer = grown;
            }
            if (((value >>> i) & 1) != 0) {
                buffer[byteIndex] |= (byte) (0x80 >>> (bitCount & 7));
            }
            bitCount++;
        }
    }
}
