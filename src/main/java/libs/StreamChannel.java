/*
 * Adapts an InputStream into an interruptible ReadableByteChannel. Each read fills the target
 * ByteBuffer in chunks through a reusable byte array, each chunk at most bufferSize, under a lock
 * so that concurrent reads do not interleave. After the first chunk it keeps going only while the
 * stream reports available bytes. A read can therefore return fewer bytes than the buffer has room
 * for without reaching end of stream. Closing the channel closes the stream.
 */
package libs;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.AsynchronousCloseException;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.spi.AbstractInterruptibleChannel;

public final class StreamChannel extends AbstractInterruptibleChannel implements ReadableByteChannel
{
    public final int bufferSize;
    public final java.lang.Object readLock;
    public byte[] buffer;
    public final InputStream inputStream;

    public StreamChannel(InputStream inputStream, int bufferSize)
    {
        // Starts empty and is replaced whenever a chunk needs more room; it never shrinks.
        this.buffer = new byte[0];
        this.readLock = new java.lang.Object();
        this.inputStream = inputStream;
        this.bufferSize = bufferSize;
    }

    @Override
    public final void implCloseChannel()
        throws IOException
    {
        if (this.inputStream != null)
            this.inputStream.close();
    }

    @Override
    public final int read(ByteBuffer byteBuffer)
        throws AsynchronousCloseException
    {
        // IOExceptions, including those raised by end, escape through sneakyThrow even though read
        // declares only AsynchronousCloseException.
        try
        {
            synchronized (this.readLock)
            {
                // bytesRead holds the last chunk's count, which is -1 if the stream ended before
                // that chunk got any data. totalRead sums what has been put into byteBuffer.
                int bytesRead = 0;
                int totalRead = 0;
                int reallyMoreBytes = byteBuffer.remaining();
            
                while (totalRead < reallyMoreBytes)
                {
                    // With 10000 bytes free and a bufferSize of 4096, the chunks are 4096, 4096
                    // and 1808, provided the stream keeps reporting available data.
                    int remaining = Math.min(reallyMoreBytes - totalRead, this.bufferSize);
                    
                    if (this.buffer.length < remaining)
                        this.buffer = new byte[remaining];
                    
                    // The first chunk is always attempted and may block. Later chunks run only
                    // when available() reports waiting data, so a read does not block once it has
                    // something to return.
                    if ((totalRead <= 0) || (this.inputStream.available() > 0))
                    {
                        // a failed read reports the outcome of the previous one
                        boolean opened = bytesRead > 0;
                        try
                        {
                            // begin and end bracket the blocking reads so that an interrupt or an
                            // asynchronous close can abort them.
                            begin();
                            int b = this.inputStream.read(this.buffer, 0, remaining);
                            int read = b;
                            // Keeps reading until the chunk is full or the stream ends, so a chunk
                            // comes up short only at end of stream.
                            while ((b != -1) && (read < remaining))
                            {
                                byte[] tempBuffer = new byte[remaining - read];
                                b = this.inputStream.read(tempBuffer, 0, tempBuffer.length);
                                if (b != -1)
                                {
                                    java.lang.System.arraycopy(tempBuffer, 0, this.buffer, read, b);
                                    read += b;
                                }
                            }
                            bytesRead = read;
                            // When true, end raises no AsynchronousCloseException for a close that
                            // raced this chunk; an interrupt is still reported.
                            opened = read > 0;
                        }
                        finally
                        {
                            end(opened);
                        }
                          
                        // A chunk that hit end of stream before any data leaves bytesRead at -1
                        // and stops the loop without touching byteBuffer.
                        if (bytesRead < 0)
                            break;
                        
                        totalRead += bytesRead;
                        byteBuffer.put(this.buffer, 0, bytesRead);
                    }
                    else
                    {
                        break;
                    }
                }
               
                // -1 is returned only when end of stream came before any byte was copied.
                // Otherwise the count is returned, which is 0 when byteBuffer had no room.
                if ((bytesRead < 0) && (totalRead == 0))
                    return -1;
                return totalRead;
            }
        }
        catch (Throwable t)
        {
            // checked exceptions pass through undeclared
            throw sneakyThrow(t);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
