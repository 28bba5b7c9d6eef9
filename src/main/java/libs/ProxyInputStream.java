/*
 * Abstract InputStream that keeps a wrapped stream and a fixed int limit for subclasses; release
 * marks a ReleasableInputStream as released and then calls its onReleased hook.
 */
package libs;

import java.io.InputStream;

public abstract class ProxyInputStream extends InputStream {
    public final int limit;
    public final InputStream stream;

    public ProxyInputStream(final InputStream inputStream, final int limit) {
        this.stream = inputStream;
        this.limit = limit;
    }

    public int getLimit() {
        return this.limit;
    }

    public final void release() {
        InputStream inputStream = this.stream;
        // Any other kind of wrapped stream makes release a no-op.
        if (inputStream instanceof ReleasableInputStream) {
            ReleasableInputStream releasable = (ReleasableInputStream) inputStream;
            releasable.released = true;
            releasable.onReleased();
        }
    }
}
