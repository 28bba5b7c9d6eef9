package libs;

/**
 * Writes an NTLM message little-endian into a byte array of known size, starting with the
 * "NTLMSSP" signature and the message type.
 */
final class NtlmWriter {

    /** The message, filled as the put methods run. */
    public final byte[] bytes;

    /** Where the next put writes. */
    public int position;

    NtlmWriter(int size, int type) {
        this.bytes = new byte[size];
        putBytes(NtlmType2Message.SIGNATURE);
        putInt(type);
    }

    public final void putShort(int value) {
        bytes[position++] = (byte) value;
        bytes[position++] = (byte) (value >>> 8);
    }

    public final void putInt(int value) {
        putShort(value);
        putShort(value >>> 16);
    }

    public final void putBytes(byte[] data) {
        System.arraycopy(data, 0, bytes, position, data.length);
        position += data.length;
    }

    /** A security buffer: length, the same as maximum length, and where the data starts. */
    public final void putBuffer(byte[] data, int offset) {
        putShort(data.length);
        putShort(data.length);
        putInt(offset);
    }
}
