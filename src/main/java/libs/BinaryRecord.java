package libs;

import java.io.IOException;

/**
 * A record of a binary file format, read from a byte source. The subclass reads its fields from {@link #source}.
 */
public abstract class BinaryRecord {
    /** Where the data comes from. */
    public final ByteSource source;

    public BinaryRecord(ByteSource source) throws IOException {
        if (source == null) {
            throw new IOException("no data");
        }
        this.source = source;
    }
}
