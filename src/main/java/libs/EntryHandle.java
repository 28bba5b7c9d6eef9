package libs;

import java.io.FilterInputStream;

/**
 * The input an entry of a filter chain reads: the bytes that the pass before it left in the
 * chain's current buffer stream.
 */
public final class EntryHandle extends FilterInputStream {
    /** The buffer stream read. */
    public final EntryStream source;

    public EntryHandle(EntryStream source) {
        super(source);
        this.source = source;
    }
}
