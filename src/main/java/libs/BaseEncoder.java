package libs;

import java.io.IOException;

/**
 * Key material held in an encoded form, read from a byte source. The subclass reads its fields from {@link #source}.
 */
public abstract class BaseEncoder {
    /** Where the data comes from. */
    public final ByteSource source;

    public BaseEncoder(ByteSource source) throws IOException {
        if (source == null) {
            throw new IOException("no data");
        }
        this.source = source;
    }
}
