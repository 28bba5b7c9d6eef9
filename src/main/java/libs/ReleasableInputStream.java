package libs;

import java.io.FilterInputStream;
import java.io.InputStream;

/**
 * A stream that its owner can release before it ends: {@link #released} is set and
 * {@link #onReleased} closes the stream.
 */
public class ReleasableInputStream extends FilterInputStream {
    /** Set once the owner has released the stream. */
    public volatile boolean released;

    public ReleasableInputStream(InputStream in) {
        super(in);
    }

    /** Called after release: closes the stream, ignoring a failure to close. */
    public void onReleased() {
        ResourceCloser.closeQuietly(this);
    }
}
