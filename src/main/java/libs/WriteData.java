package libs;

/**
 * The bytes one write request sends: {@link #length} bytes of {@link #data} from
 * {@link #start}, to be written at {@link #offset} in the file.
 */
public final class WriteData {

    /** Where in the file the bytes go. */
    public final long offset;
    public final byte[] data;
    public final int start;
    public final int length;

    public WriteData(long offset, byte[] data, int start, int length) {
        this.offset = offset;
        this.data = data;
        this.start = start;
        this.length = length;
    }
}
