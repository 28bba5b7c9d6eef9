/*
 * Wraps an InputStream and counts the bytes delivered through read and skip in an AtomicLong. Any
 * failure other than ResumableInputException is rewrapped as one. When the wrapped stream is
 * itself a VerifiedInputStream, its offsets, expected value, label and digest are copied, so the
 * values survive the extra layer. Bulk reads keep pulling until the buffer is full or the stream
 * ends. Mark and reset save and restore the count along with the position, and close runs once
 * before firing the optional close action.
 */
package libs;

import exceptions.ResumableInputException;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicLong;

public final class ResumableCountingInputStream
        extends VerifiedInputStream
{
    /**
     * May start at initialCount, so a resumed transfer keeps counting from where an earlier stream
     * stopped.
     */
    public final AtomicLong bytesRead = new AtomicLong();
    public final Action3 closeAction;
    public byte[] scratch;
    /**
     * The count at the last mark; reset restores it.
     */
    public long markPosition;
    /**
     * Guards close so that super.close and the close action run at most once after a successful
     * close.
     */
    public boolean closed;
    /**
     * What is known of the file the stream reads, set by the opener that knows it: its length in
     * bytes, name, modification time (ms) and MIME type.
     */
    public long length;
    public String name;
    public long modified;
    public String mimeType;

    public ResumableCountingInputStream(final InputStream in)
    {
        // No start offset, a count of zero and no close action.
        this(in, 0L);
    }

    public ResumableCountingInputStream(final InputStream in, final long startOffset)
    {
        this(in, startOffset, null, 0L);
    }

    public ResumableCountingInputStream(final InputStream input, final long startOffset,
                                        final Action3 closeAction, final long initialCount)
    {
        super(input);

        bytesRead.set(initialCount);

        // For a VerifiedInputStream source, its positive startOffset wins over the argument; the
        // argument applies only when the source's offset is not positive.
        if (input instanceof VerifiedInputStream)
        {
            final VerifiedInputStream vis = (VerifiedInputStream) input;
            this.endOffset = vis.endOffset;
            final long sourceOffset = vis.startOffset;
            if (sourceOffset > 0L)
            {
                this.startOffset = sourceOffset;
            }
            else if (startOffset > 0L)
            {
                this.startOffset = startOffset;
            }
            this.expected = vis.expected;
            this.label = vis.label;
            this.digest = vis.digest;
        }
        else if (startOffset > 0L)
        {
            this.startOffset = startOffset;
        }

        this.closeAction = closeAction;
    }

    // Keeps reading after a first read until len bytes are filled or the stream ends;
    // a zero-length read falls back to a single-byte read.
    public static int readFully(final InputStream in, final byte[] buf, int firstRead, final int off, final int len)
            throws IOException
    {
        // Example: len 10 and a first read of 4 lead to a read of 6 at off+4; the loop stops when
        // 10 bytes are in or the stream ends. A firstRead of -1 skips the loop and returns -1.
        int bytesRead = firstRead;
        int last = firstRead;
        while (last != -1 && bytesRead < len)
        {
            final int idx = off + bytesRead;
            final int r = in.read(buf, idx, len - bytesRead);
            if (r == -1)
            {
                last = -1;
            }
            else if (r == 0)
            {
                // A zero-length read with room left falls back to a one-byte read, so the loop
                // cannot spin on repeated zeros.
                final int value = in.read();
                if (value == -1)
                {
                    last = -1;
                    break;
                }
                buf[idx] = (byte) value;
                bytesRead++;
                last = 1;
            }
            else
            {
                bytesRead += r;
                last = r;
            }
        }
        // Returns -1 only when nothing was read and the end was reached; a partial fill before the
        // end returns its count.
        if (bytesRead <= 0 && last == -1)
        {
            bytesRead = -1;
        }
        return bytesRead;
    }

    @Override
    public final int available()
    {
        // Computes startOffset minus bytes counted, clamped to 0..Integer.MAX_VALUE; for example,
        // 1000 minus 400 read gives 600. The wrapped stream is not asked.
        return Math.max(0, (int) Math.min(this.startOffset - this.bytesRead.get(), 2147483647L));
    }

    @Override
    public final void close()
            throws IOException
    {
        if (!this.closed)
        {
            // If super.close throws, closed stays false and the close action does not run.
            super.close();
            this.closed = true;
            if (this.closeAction != null)
            {
                this.closeAction.perform();
            }
        }
    }

    @Override
    public final void mark(final int readlimit)
    {
        super.mark(readlimit);
        this.markPosition = this.bytesRead.get();
    }

    @Override
    public final boolean markSupported()
    {
        return this.source.markSupported();
    }

    @Override
    public final int read()
            throws ResumableInputException
    {
        try
        {
            final int value = this.source.read();
            if (value >= 0)
            {
                // End of stream (-1) is not counted.
                this.bytesRead.incrementAndGet();
            }
            return value;
        }
        catch (final Throwable error)
        {
            if (error instanceof ResumableInputException)
            {
                throw (ResumableInputException) error;
            }
            // Keeps the original error as the cause and uses its text as the message.
            throw new ResumableInputException(StringUtils2.errorText(error), error);
        }
    }

    @Override
    public final int read(final byte[] buf, final int off, final int len)
            throws ResumableInputException
    {
        try
        {
            // The first read's result seeds readFully, so a single call returns only once len
            // bytes are filled or the stream ends.
            final int n = ResumableCountingInputStream.readFully(this.source, buf, this.source.read(buf, off, len), off, len);
            if (n > 0)
            {
                this.bytesRead.addAndGet(n);
            }
            return n;
        }
        catch (final Throwable e)
        {
            if (e instanceof ResumableInputException)
            {
                throw (ResumableInputException) e;
            }
            throw new ResumableInputException(StringUtils2.errorText(e), e);
        }
    }

    @Override
    public final synchronized void reset() throws IOException
    {
        super.reset();
        // Runs after super.reset, so a failed reset leaves the count unchanged.
        this.bytesRead.set(this.markPosition);
    }

    @Override
    public final synchronized long skip(final long n)
            throws IOException
    {
        // Only a positive skip adds to the count.
        final long skipped = this.source.skip(n);
        if (skipped > 0L)
        {
            this.bytesRead.addAndGet(skipped);
        }
        return skipped;
    }
}
