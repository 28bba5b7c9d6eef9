package libs;

import java.io.FilterInputStream;

/**
 * The input an entry of a filter chain reads: the bytes that the pass before it left in the
 * chain's current buffer.
 */
public final class EntryHandle extends FilterInputStream {
    /** The buffer read. */
    public final ByteSink source;

    public EntryHandle(ByteSink source) {
        super(new java.io.ByteArrayInputStream(source.toByteArray()));
        this.source = source;
    }
}
