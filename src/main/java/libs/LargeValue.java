package libs;

/**
 * A TIFF field value too large for its entry (over 4 bytes), written after the directory with
 * the entry pointing at it.
 */
public final class LargeValue {
    public final byte[] data;

    public LargeValue(byte[] data) {
        this.data = data;
    }
}
