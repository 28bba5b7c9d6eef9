/*
 * Reading side of a flow-controlled stream, where incoming bytes wait in readBuffer. The shared
 * state object is both the lock and the monitor that readers wait on, alongside the code that
 * fills the buffer. transferTo blocks until data, end of stream, an error or close, and reports
 * consumed bytes back to the connection's flow-control window. Window updates are sent only
 * outside the state lock.
 */
package libs;

import java.io.IOException;
import java.io.InterruptedIOException;

public final class SourceReader implements RandomAccessSource
{
    public final SharedState state;
    public final Buffer2 writeBuffer;
    public final Buffer2 readBuffer;
    public final long maxBytes;
    public boolean closed;
    public boolean eof;

    public SourceReader(SharedState state, long maxBytes)
    {
        super();
        this.state = state;
        this.writeBuffer = new Buffer2();
        this.readBuffer = new Buffer2();
        this.maxBytes = maxBytes;
    }

    @Override
    public StreamTimeout getMetadata()
    {
        return state.readTimeout;
    }

    /**
     * Discarded unread bytes are still returned to the connection window, after the lock is
     * released; notifyAll wakes any reader blocked in transferTo so it sees closed and fails.
     */
    @Override
    public void close()
    {
        long bytesDiscarded;

        synchronized (state)
        {
            closed = true;
            bytesDiscarded = readBuffer.size;
            readBuffer.clear();
            state.notifyAll();
        }

        if (bytesDiscarded > 0)
        {
            updateWindow(bytesDiscarded);
        }

        state.afterSourceClosed();
    }

    /**
     * Returns at most the smallest of maxReadBytes, 8192 and the buffered size; with 20000 bytes
     * buffered and a limit of 100000 it returns 8192. Buffered data is delivered even after a
     * stream error is recorded, and the error is thrown only once the buffer is empty. Closing
     * takes precedence and fails at once.
     */
    @Override
    public long transferTo(long maxReadBytes, Buffer2 sink)
    {
        try
        {
            for (;;)
            {
                long bytesRead;
                IOException async = null;

                synchronized (state)
                {
                    state.readTimeout.enter();

                    read:
                    {
                        try
                        {
                            final int streamErrorCode = state.errorCode;

                            if (streamErrorCode != 0)
                            {
                                async = state.errorException;
                                if (async == null)
                                {
                                    async = new StreamResetException(streamErrorCode);
                                }
                            }

                            if (closed)
                            {
                                throw new IOException("stream closed");
                            }

                            if (readBuffer.size > 0)
                            {
                                final long toRead = Math.min(maxReadBytes, Math.min(8192L, readBuffer.size));
                                bytesRead = readBuffer.transferTo(toRead, sink);
                                state.unacknowledgedBytes += bytesRead;

                                // Acknowledge the consumed bytes once half of the window is used
                                if (async == null && state.unacknowledgedBytes >= state.connection.settings.windowSize() / 2)
                                {
                                    // With a window size of 65536 this is sent once 32768 bytes
                                    // are unacknowledged; it is skipped while an error is pending.
                                    state.connection.writeWindowUpdate(state.streamId, state.unacknowledgedBytes);
                                    state.unacknowledgedBytes = 0;
                                }
                                break read;
                            }

                            if (eof || async != null)
                            {
                                bytesRead = -1L;
                                break read;
                            }

                            try
                            {
                                // Releases the lock until the buffer is filled or the stream
                                // closes; an interrupt restores the thread's flag and surfaces as
                                // InterruptedIOException.
                                state.wait();
                            }
                            catch (InterruptedException e)
                            {
                                Thread.currentThread().interrupt();
                                throw new InterruptedIOException();
                            }
                        }
                        finally
                        {
                            // The timeout is exited on every pass, so each enter is balanced even
                            // when the loop waits and goes round again.
                            state.readTimeout.exit();
                        }
                        continue;
                    }
                }

                // The window is updated only here, after the synchronized block, because
                // updateWindow refuses to run while the state lock is held.
                if (bytesRead != -1L)
                {
                    updateWindow(bytesRead);
                    return bytesRead;
                }

                if (async != null)
                {
                    throw async;
                }

                return -1;
            }
        }
        catch (Throwable t)
        {
            // Lets checked exceptions such as IOException escape even though this method declares
            // none.
            throw sneakyThrow(t);
        }
    }

    /**
     * Forwards the update only when the caller does not hold the state lock; otherwise it logs an
     * error and the update is not sent.
     */
    public void updateWindow(long numBytes)
    {
        if (!Thread.holdsLock(state))
        {
            state.connection.updateReadWindow(numBytes);
        }
        else
        {
            ErrorLog.report();
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
