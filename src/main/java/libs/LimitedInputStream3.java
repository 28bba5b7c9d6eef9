/*
 * Exposes at most a fixed number of bytes from an underlying stream, counting remaining down with
 * each read and calling release once it reaches zero. When the underlying stream ends early, that
 * is passed to Errors.truncated with the original limit and the bytes still owed.
 */
package libs;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public final class LimitedInputStream3 extends ProxyInputStream {
    public static final byte[] EMPTY = new byte[0];
    public final int limit2;
    public int remaining;

    public LimitedInputStream3(InputStream inputStream, int limit) {
        super(inputStream, limit);
        // A zero limit is exhausted at once, so release runs here; a negative limit goes to
        // ErrorLog.fail and the constructor ends by throwing.
        if (limit >= 0) {
            this.limit2 = limit;
            this.remaining = limit;
            if (limit == 0) {
                this.release();
            }
            return;
        }
        ErrorLog.fail("negative lengths not allowed");
        throw null;
    }

    /**
     * Reports the bytes still allowed, not the original limit.
     */
    @Override
    public final int getLimit() {
        return this.remaining;
    }

    /**
     * Reads every remaining byte in one call, and returns the shared empty array when none are
     * left.
     */
    public final byte[] readRemaining() throws EOFException {
        int count = this.remaining;
        if (count == 0) {
            return EMPTY;
        }
        byte[] data = new byte[count];
        this.remaining -= ByteCodec2.readFully(this.stream, data, 0, count);
        if (this.remaining == 0) {
            this.release();
            return data;
        }
        Errors.truncated(this.limit2, this.remaining);
        return null;
    }

    @Override  // java.io.InputStream
    public final int read() throws IOException {
        if (this.remaining == 0) {
            return -1;
        }
        int value = this.stream.read();
        if (value >= 0) {
            int remaining = this.remaining - 1;
            this.remaining = remaining;
            if (remaining == 0) {
                this.release();
            }
            return value;
        }
        Errors.truncated(this.limit2, this.remaining);
        return 0;
    }

    @Override  // java.io.InputStream
    public final int read(byte[] data, int offset, int length) throws IOException {
        int available = this.remaining;
        if (available == 0) {
            return -1;
        }
        // The request is capped at remaining: with 10 bytes left and length 64, the underlying
        // stream is asked for at most 10 bytes.
        int count = this.stream.read(data, offset, Math.min(length, available));
        if (count >= 0) {
            this.remaining -= count;
            if (this.remaining == 0) {
                this.release();
            }
            return count;
        }
        Errors.truncated(this.limit2, this.remaining);
        return 0;
    }
}
