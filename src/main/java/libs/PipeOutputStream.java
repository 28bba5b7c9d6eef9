/*
 * Writer half of a pipe. Bytes go into the ring buffer of the connected PipeBuffer, which uses
 * readPos and writePos as its indices and serves as both the lock and the wait/notify monitor.
 * When writePos equals readPos, a writer treats the buffer as full: it wakes waiting threads and
 * waits in one-second slices, re-checking the pipe state each round. A negative writePos marks an
 * empty buffer and makes both positions restart at 0. With no sink, close and flush do nothing and
 * writes report an unconnected pipe.
 */
package libs;

import java.io.InterruptedIOException;
import java.io.OutputStream;

public final class PipeOutputStream extends OutputStream
{
    public PipeBuffer sink;

    @Override
    public void close()
    {
        final PipeBuffer s = sink;
        if (s != null)
        {
            synchronized (s)
            {
                // Besides setting closedByWriter, close only wakes threads waiting on the buffer.
                s.closedByWriter = true;
                s.notifyAll();
            }
        }
    }

    @Override
    public synchronized void flush()
    {
        final PipeBuffer pipe = this.sink;
        if (pipe != null)
            synchronized (pipe)
            {
                sink.notifyAll();
            }
    }

    @Override
    public void write(int b) throws InterruptedIOException
    {
        final PipeBuffer s = sink;
        if (s != null)
        {
            synchronized (s)
            {
                s.checkState();
                // Records the writing thread in the shared buffer.
                s.writer = Thread.currentThread();
                int next = s.writePos;
                while (next == s.readPos)
                {
                    s.checkState();
                    s.notifyAll();
                    try
                    {
                        // Because the wait is timed, a missed notify delays the writer by at most
                        // a second before it checks again.
                        s.wait(1000L);
                    }
                    catch (InterruptedException e)
                    {
                        // Interruption surfaces as InterruptedIOException, the only checked
                        // exception these methods declare.
                        throw new InterruptedIOException();
                    }
                    next = s.writePos;
                }
                if (next < 0)
                {
                    next = 0;
                    s.readPos = 0;
                    s.writePos = 0;
                }
                byte[] buffer = s.buffer;
                next = s.writePos = next + 1;
                buffer[next - 1] = ((byte) (b & 0xFF));
                // Example: with a 4-byte buffer and writePos 3, the byte lands at index 3 and
                // writePos wraps from 4 to 0.
                if (next >= buffer.length)
                    s.writePos = 0;
            }
        }
        else ErrorLog.fail("Pipe not connected");
    }

    @Override
    public void write(byte[] data, int offset, int count) throws InterruptedIOException
    {
        if (sink != null)
        {
            if (data == null)
            {
                throw new NullPointerException();
            }
            // The offset + count < 0 test catches int overflow when both values are large.
            if (offset < 0 || offset > data.length || count < 0 || offset + count > data.length || offset + count < 0)
            {
                TaggedFunction.throwOutOfBounds();
            }
            else if (count != 0)
                synchronized (sink)
                {
                    sink.checkState();
                    sink.writer = Thread.currentThread();
                    while (count > 0)
                    {
                        // Wait for space to become available
                        while (sink.writePos == sink.readPos)
                        {
                            sink.checkState();
                            sink.notifyAll();
                            try
                            {
                                sink.wait(1000L);
                            }
                            catch (InterruptedException e)
                            {
                                throw new InterruptedIOException();
                            }
                        }
                        int num = 0;
                        // Chunk size depends on where the reader is. If the reader is behind, free
                        // space runs to the end of the array; after an empty-buffer reset it is
                        // the whole array; otherwise it ends at readPos. Example: with length 8,
                        // readPos 2, writePos 5 and count 10, the first pass copies 3 bytes to
                        // 5..7 and wraps writePos to 0. The next pass copies 2 bytes to 0..1, and
                        // then the writer waits because writePos equals readPos.
                        if (sink.readPos < sink.writePos)
                            num = sink.buffer.length - sink.writePos;
                        else if (sink.writePos >= sink.readPos)
                            num = 0;
                        else if (sink.writePos == -1)
                        {
                            sink.readPos = 0;
                            sink.writePos = 0;
                            num = sink.buffer.length - sink.writePos;
                        }
                        else
                            num = sink.readPos - sink.writePos;
                        // Never copies more than is left to write.
                        if (num > count)
                            num = count;
                        if (num <= 0)
                            throw new AssertionError();
                        java.lang.System.arraycopy(data, offset, sink.buffer, sink.writePos, num);
                        count -= num;
                        offset += num;
                        sink.writePos += num;
                        if (sink.writePos >= sink.buffer.length)
                            sink.writePos = 0;
                    }
                }
        }
        else ErrorLog.fail("Pipe not connected");
    }
}
