/*
 * Turns the base source's end of stream into a one-time completion: the first read that gets -1
 * sets exhausted and calls complete, and later reads return -1 at once. Closing before that calls
 * complete itself.
 */
package libs;

public final class ChunkedSource extends BaseSource {
    public boolean exhausted;

    public ChunkedSource(final StreamCodec codec) {
        super(codec);
    }

    @Override
    public final void close() {
        if (!super.closed) {
            if (!this.exhausted) {
                this.complete();
            }
            // Within these two methods complete runs at most once, because close is skipped once
            // closed and exhausted stops the second call.
            super.closed = true;
        }
    }

    @Override
    public final long read(final long n, final Buffer2 buffer2) {
        if (!super.closed) {
            if (this.exhausted) {
                return -1L;
            }
            final long read = super.read(8192L, buffer2);
            if (read == -1L) {
                this.exhausted = true;
                this.complete();
                return -1L;
            }
            return read;
        } else {
            Errors.illegalState("closed");
            return 0L;
        }
    }
}
