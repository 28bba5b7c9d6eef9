package libs;

/**
 * The flags byte of an ID3v2 frame header that tells how the frame's data is encoded
 * (compression, encryption, grouping).
 */
public class BaseFrame {
    /** The flags as read from the frame header. */
    public byte flags;

    /** No flags set. */
    public BaseFrame() {
    }

    public BaseFrame(byte flags) {
        this.flags = flags;
    }
}
