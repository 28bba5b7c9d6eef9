package libs;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Keeps the reading position of a stream, so a decoder can read the header, go back with reset
 * and decode from the start.
 */
public final class MarkedStream extends FilterInputStream {
    /** How far a header read may go before reset can no longer return. */
    public static final int MARK_LIMIT = 5 * 1024 * 1024;

    public MarkedStream(InputStream in) {
        super(in);
    }

    /** Marks the current position for a read of at most MARK_LIMIT bytes. */
    public void markStart() {
        in.mark(MARK_LIMIT);
    }

    /** Goes back to the marked position. */
    public void rewind() throws IOException {
        in.reset();
    }
}
