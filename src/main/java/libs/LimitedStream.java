package libs;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/** Reads at most limit bytes of the stream under it, then reports its end; close leaves it open. */
public final class LimitedStream extends FilterInputStream {

    public long remaining;

    public LimitedStream(InputStream in, long limit) {
        super(in);
        this.remaining = limit;
    }

    @Override
    public int read() throws IOException {
        if (this.remaining <= 0) {
            return -1;
        }
        int b = this.in.read();
        if (b >= 0) {
            this.remaining--;
        }
        return b;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        if (this.remaining <= 0) {
            return -1;
        }
        int n = this.in.read(buffer, offset, (int) Math.min(length, this.remaining));
        if (n > 0) {
            this.remaining -= n;
        }
        return n;
    }

    @Override
    public long skip(long n) throws IOException {
        long skipped = this.in.skip(Math.min(n, this.remaining));
        this.remaining -= skipped;
        return skipped;
    }

    @Override
    public int available() throws IOException {
        return (int) Math.min(this.in.available(), this.remaining);
    }

    /** The stream under it is shared by the following parts, so it stays open. */
    @Override
    public void close() {
    }
}
