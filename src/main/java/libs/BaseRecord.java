package libs;

/**
 * The content of one ID3v2 frame, which a frame kind turns into bytes and reads back.
 */
public abstract class BaseRecord {
    /** Whether the frame's bytes are unsynchronised in the tag (each 0xFF followed by a 0x00). */
    public final boolean unsynchronisation;

    public BaseRecord(boolean unsynchronisation) {
        this.unsynchronisation = unsynchronisation;
    }

    /**
     * Reads the frame's content from its bytes as the tag holds them, undoing the
     * unsynchronisation first when it is set.
     */
    public BaseRecord(boolean unsynchronisation, byte[] data) {
        this(unsynchronisation);
        fromBytes(unsynchronisation ? Id3v2Tag.resync(data) : data);
    }

    /** The frame's content as bytes. */
    public abstract byte[] toBytes();

    /** Reads the frame's content from its bytes. */
    public abstract void fromBytes(byte[] data);

    @Override
    public boolean equals(java.lang.Object obj) {
        if (this == obj) {
            return true;
        }
        // Frames of different kinds, or with a different flag, differ.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        return unsynchronisation == ((BaseRecord) obj).unsynchronisation;
    }

    @Override
    public int hashCode() {
        return unsynchronisation ? 1231 : 1237;
    }
}
