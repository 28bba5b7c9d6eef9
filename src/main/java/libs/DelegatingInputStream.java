/*
 * Wraps another InputStream and forwards reads, skips, marks and resets to it. Its close runs at
 * most once per instance: it first runs an integrity check through an optional callback, then
 * closes the wrapped stream. Both closed and source are volatile, and close, mark and reset copy
 * source into a local variable before they check it for null.
 */
package libs;

import java.io.IOException;
import java.io.InputStream;

public class DelegatingInputStream extends InputStream {
    /**
     * Set by the first close. Any close after that returns at once, so the check and the close of
     * source are not repeated.
     */
    public volatile boolean closed;
    public java.lang.String digest;
    public PlayerBridge callback;
    public long startOffset;
    public long endOffset;
    public java.lang.String expected;
    /**
     * The wrapped stream. Only close, mark and reset test it for null; every other method uses it
     * directly.
     */
    public volatile InputStream source;
    public java.lang.String label;

    public DelegatingInputStream() {
    }

    @Override
    public int available() throws IOException {
        return source.available();
    }

    @Override
    public void close() throws IOException {
        if (this.closed) {
            return;
        }

        final InputStream s = this.source;
        this.closed = true;
        final PlayerBridge cb = this.callback;
        if (cb != null) {
            // The callback's master is cast to AgreementSpiWrapper. The check runs only when its
            // content is a ContextHolder, and a false result is logged as a warning. Any throwable
            // from the check is logged under the "GPG" tag, and the close still goes on.
            final AgreementSpiWrapper ah = (AgreementSpiWrapper) cb.master;
            try {
                if (ah.content instanceof ContextHolder && !ah.checkIntegrity()) {
                    AppLog.warnTagged("GPG", "Integrity check failed.");
                }
            } catch (final Throwable error) {
                AppLog.errorTagged("GPG", StringUtils2.describeError(error));
            }
        }
        // Errors from closing the wrapped stream are discarded.
        if (s != null) {
            try {
                s.close();
            } catch (final Throwable th2) {
            }
        }
    }

    @Override
    public void mark(final int readLimit) {
        final InputStream s = this.source;
        if (s != null) {
            s.mark(readLimit);
        }
    }

    @Override
    public boolean markSupported() {
        return this.source.markSupported();
    }

    @Override
    public int read() throws IOException {
        return this.source.read();
    }

    @Override
    public int read(final byte[] buffer, final int charOffset, final int charCount) throws IOException {
        return this.source.read(buffer, charOffset, charCount);
    }

    @Override
    public int read(final byte[] buffer) throws IOException {
        // Array reads go through the three-argument read, so a subclass that overrides that method
        // also sees these reads.
        return this.read(buffer, 0, buffer.length);
    }

    @Override
    public void reset() {
        // With no source, ErrorLog.ioError reports "Stream closed". Any throwable, checked or not,
        // is rethrown unchanged through rethrow, even though this override declares no exception.
        try {
            final InputStream s = this.source;
            if (s != null) {
                s.reset();
                return;
            }
            ErrorLog.ioError("Stream closed");
        } catch (final Throwable error) {
            throw rethrow(error);
        }
    }

    @Override
    public long skip(final long byteCount) throws IOException {
        return this.source.skip(byteCount);
    }

    /**
     * The no-argument constructor leaves source null until it is assigned.
     */
    public DelegatingInputStream(final InputStream stream) {
        this.source = stream;
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
