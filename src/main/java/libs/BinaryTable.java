package libs;

import java.io.IOException;

/**
 * A table of a binary file format (header, then rows at offsets), read from a byte source. The subclass reads its fields from {@link #source}.
 */
public abstract class BinaryTable {
    /** Where the data comes from. */
    public final ByteSource source;

    public BinaryTable(ByteSource source) throws IOException {
        if (source == null) {
            throw new IOException("no data");
        }
        this.source = source;
    }
}
