package libs;

import java.io.IOException;
import java.io.InputStream;

/**
 * An input stream that limits the amount of data it reads.
 */
public final class LimitedInputStream extends VerifiedInputStream {
    public boolean closed2;
    /**
     * Integer.MIN_VALUE means no limit is set. Any other value counts the bytes still allowed, and
     * 0 means the limit is used up.
     */
    public int limit = Integer.MIN_VALUE;
    /** The value of limit when mark was last called, restored by reset. */
    private int markLimit = Integer.MIN_VALUE;

    public LimitedInputStream(InputStream i) {
        super(i);
    }

    /** A stream of at most limit bytes of i (a limit beyond the int range allows that range). */
    public LimitedInputStream(InputStream i, long limit) {
        this(i);
        this.limit = (int) Math.min(limit, Integer.MAX_VALUE);
        this.markLimit = this.limit;
    }

    /**
     * Returns -1 when the limit is used up, len when there is no limit, and otherwise the smaller
     * of the two. For example, limit 10 and len 64 give 10.
     */
    public final long clampToLimit(long len) {
        return limit == 0 
                ? -1 
                : limit == Integer.MIN_VALUE
                ? len 
                : len > limit
                ? limit 
                : len;
    }

    @Override
    public final void mark(int readlimit) {
        super.mark(readlimit);
        // Remembers the remaining limit so that reset can restore it.
        markLimit = limit;
    }

    @Override
    public final void reset() throws IOException {
        super.reset();
        // Reset restores the limit to the value it had at mark.
        limit = markLimit;
    }

    @Override
    public final int available() throws IOException {
        return limit == Integer.MIN_VALUE 
                ? source.available() 
                : Math.min(limit, source.available());
    }

    @Override
    public final int read() throws IOException {
        if( clampToLimit(1) == -1 ) {
            return -1;
        }
        int retVal = source.read();
        consumeLimit(1);
        return retVal;
    }

    @Override
    public final int read(byte buf[], int pos, int length) throws IOException {
        int readAmount = (int) clampToLimit(length);
        if( readAmount == -1 ) {
            return -1;
        }
        int retVal = source.read(buf, pos, readAmount);
        consumeLimit(retVal);
        return retVal;
    }

    public final void consumeLimit(long outcome) {
        // The counter is left alone when no limit is set or when the source reported end of stream
        // (-1).
        if( limit != Integer.MIN_VALUE 
                && outcome != -1 ) {
            limit -= outcome;
        }
    }

    @Override
    public final long skip(long n) throws IOException {
        long amount = clampToLimit(n);
        if( amount == -1 ) {
            return 0;
        }
        long skipped = source.skip(amount);
        consumeLimit(skipped);
        return skipped;
    }

    @Override
    public final void close() throws IOException {
        // A second close does nothing, so the source is closed at most once.
        if (closed2) {
            return;
        }
        closed2 = true;
        super.close();
    }
}
