/*
 * Presents data produced on another thread as an InputStream by reading it out of a fixed-size
 * in-memory pipe. The first read builds the pipe buffer and connects a write end to it. It also
 * starts a pump thread once, handing over this stream with the size, counter, sender list and
 * worker given at construction. Later reads drain the buffer until the failed flag is set.
 */
package libs;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public final class PipeInputStream extends InputStream {

    public PipeInputStream(int maxSize, AtomicInteger count, ArrayList idle, Thread w) {
        super();
        maxPipeSize = maxSize;
        connectCount = count;
        connectedSenders = idle;
        worker = w;
    }
    public InterruptibleThread pumpThread;
    public PipeBuffer buffer;
    public final int maxPipeSize;
    /**
     * Volatile so that other threads see the write end once read has created it.
     */
    public volatile PipeOutputStream pipe;
    public final AtomicBoolean failed = new AtomicBoolean(false);
    public final AtomicInteger connectCount;
    public final ArrayList connectedSenders;
    public final Thread worker;

    @Override
    public final void close() {
        // Logs only when a pipe exists; clearing buffer makes a later read build a fresh pipe.
        if (buffer != null) AppLog.debugFormat("HTTPServer", "STREAM", "READ DONE.");
        ByteUtils2.closeStream(buffer);
        buffer = null;
    }
    @Override
    public final int read() throws IOException {
        byte buf[] = new byte[1];
        final int result = read(buf, 0, 1);
        // Masks to 0..255 so a data byte of 0xff cannot be mistaken for the -1 end marker.
        return result == -1 ? -1 : buf[0] & 0xff;
    }
    @Override
    public final int read(final byte[] buf) throws IOException {
        return read(buf, 0, buf.length);
    }
    @Override
    public final int read(final byte[] buf, final int offset, final int count) throws IOException {
        if (buffer == null) {
            pipe = new PipeOutputStream();
            PipeBuffer pipeBuffer = new PipeBuffer();
            pipeBuffer.closedByWriter = false;
            pipeBuffer.closedByReader = false;
            pipeBuffer.connected = false;
            pipeBuffer.writePos = -1;
            pipeBuffer.readPos = 0;
            // With no usable size, nothing is allocated and 0 is returned; buffer stays null, so
            // every later read retries and returns 0 again.
            if (maxPipeSize <= 0) {
                ErrorLog.logError("Pipe Size <= 0");
                return 0;
            }
            pipeBuffer.buffer = new byte[maxPipeSize];
            // Links the write end to this buffer under the write end's lock before the buffer is
            // stored in the buffer field.
            synchronized (pipe) {
                if (pipe.sink != null || pipeBuffer.connected)
                    throw new IOException("Already connected");
                pipe.sink = pipeBuffer;
                pipeBuffer.writePos = -1;
                pipeBuffer.readPos = 0;
                pipeBuffer.connected = true;
            }
            buffer = pipeBuffer;
        }
        // Started at most once per stream; the task receives this stream along with the
        // construction arguments.
        if (pumpThread == null) {
            int maxPipeSize = this.maxPipeSize;
            AtomicInteger atomicInteger = this.connectCount;
            Thread thd = worker;
            BackgroundTask bt = new BackgroundTask(this, maxPipeSize, atomicInteger, connectedSenders,
                    thd, (byte) 2);
            pumpThread = new InterruptibleThread(bt);
            pumpThread.start();
        }
        // Once failed is set, reads log and throw without touching the buffer.
        if (!failed.get()) {
            return buffer.read(buf, offset, count);
        }
        ErrorLog.logWarning("Stream failed");
        throw new IOException("Stream failed");
    }
}
