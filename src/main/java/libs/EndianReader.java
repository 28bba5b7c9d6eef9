package libs;

/**
 * The two byte orders of an {@link OutputBuffer}: {@link #LE} for SMB and NTLM, {@link #BE} for
 * network order.
 */
public final class EndianReader extends ByteOrderCodec {

    /** Least significant byte first. */
    public static final EndianReader LE = new EndianReader(true);
    /** Most significant byte first. */
    public static final EndianReader BE = new EndianReader(false);

    public final boolean littleEndian;

    public EndianReader(boolean littleEndian) {
        this.littleEndian = littleEndian;
    }

    @Override
    public boolean isLittleEndian() {
        return this.littleEndian;
    }

    @Override
    public String toString() {
        return this.littleEndian ? "little endian" : "big endian";
    }
}
