package libs;

import java.io.IOException;

/**
 * An entry of a binary file listing, read from a byte source. The subclass reads its fields from {@link #source}.
 */
public abstract class EntryBase {
    /** Where the data comes from. */
    public final ByteSource source;

    public EntryBase(ByteSource source) throws IOException {
        if (source == null) {
            throw new IOException("no data");
        }
        this.source = source;
    }
}
