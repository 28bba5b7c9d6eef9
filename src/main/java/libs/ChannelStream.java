/*
 * Carries one logical channel over an AdbConnection as a byte stream. Incoming chunks arrive
 * through enqueue and are handed out by read, which first empties readBuffer and then blocks on
 * the queue. write waits until writable is set, consumes that permit and sends the data in packets
 * no larger than the connection's buffer size. finish and close end the stream and wake threads on
 * both monitors: writers wait on this object, readers on queue.
 */
package libs;

import java.io.Closeable;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ChannelStream implements Closeable {
    public final AdbConnection con;
    public final ConcurrentLinkedQueue<byte[]> queue;
    public final int channelId;
    public final ByteBuffer readBuffer;
    /**
     * Sequence value placed in every outgoing packet; it is read fresh for each packet of a write.
     */
    public volatile int sequence;
    /**
     * drained means queued chunks may still be read before the end; closed ends both reading and
     * writing.
     */
    public volatile boolean drained, closed;
    /**
     * A one-shot permit: each write waits for it to be true and resets it to false, so every write
     * needs a fresh grant.
     */
    public final AtomicBoolean writable;

    public ChannelStream(AdbConnection con, int channelId) {
        this.con = con;
        this.channelId = channelId;
        queue = new ConcurrentLinkedQueue<>();

        // The connection must already be connected; the check runs before the buffers are set up.
        if (!con.connected) Errors.fail("connect() must be called first");

        con.setTimeout(Long.MAX_VALUE);
        // Flipping the fresh buffer sets its limit to 0, so the first read finds nothing left and
        // goes to the queue.
        readBuffer = (ByteBuffer) ByteBuffer.allocate(con.bufferSize).flip();
        writable = new AtomicBoolean(false);
        closed = false;
    }

    public void close() {
        synchronized (this) {
            // A second close returns early, so only the first close sends the close packet.
            if (closed) return;
            finish(false);
        }

        // 1163086915 spells "CLSE" in little-endian ASCII
        con.send(PacketFactory.createClose(1163086915, channelId, sequence, null));
    }

    public final void finish(boolean drained) {
        // With data still queued, only drained is set so readers can take the remaining chunks,
        // and read marks the stream closed once the queue empties; otherwise closed is set at
        // once.
        if (drained && !queue.isEmpty()) this.drained = true;
        else this.closed = true;

        synchronized (this) {
            notifyAll();
        }

        synchronized (queue) {
            queue.notifyAll();
        }
    }

    public int read(byte[] b, int off, int len) throws IOException, InterruptedException {
        int read = 0;
        // Bytes left from an earlier chunk are served first, at most len and never more than
        // remain: a 5-byte leftover read with len 3 returns 3, then 2.
        if (readBuffer.hasRemaining()) {
            ByteBuffer in = readBuffer;
            for (int i = off; i < off + len; i++) {
                if (in.hasRemaining()) {
                    b[i] = in.get();
                    read++;
                }
            }
        } else {
            byte[] chunk;
            synchronized (queue) {
                // Block until a chunk arrives or the stream is closed or drained
                while ((chunk = queue.poll()) == null) {
                    if (closed || drained) break;
                    queue.wait();
                }

                if (chunk != null) {
                    readBuffer.clear();
                    // Each chunk must fit in con.bufferSize, as put throws BufferOverflowException
                    // otherwise.
                    readBuffer.put(chunk);
                    readBuffer.flip();
                    if (readBuffer.hasRemaining()) {
                        ByteBuffer in = readBuffer;
                        for (int i = off; i < off + len; i++) {
                            if (in.hasRemaining()) {
                                b[i] = in.get();
                                read++;
                            }
                        }
                        return read;
                    }
                }

                // A closed stream is reported as an IOException, while drained with an empty queue
                // ends the stream with -1 and marks it closed.
                if (closed) throw new IOException("Stream closed.");
                else {
                    if (drained && queue.isEmpty()) closed = true;
                    read = -1;
                }
            }
        }
        return read;
    }

    public void write(byte[] src, int off, int len) throws IOException, InterruptedException {
        synchronized (this) {
            while (!closed) {
                // The loop around wait rechecks the state after every wake-up, including spurious
                // ones and those from finish.
                if (writable.compareAndSet(true, false)) break;
                this.wait();
            }

            if (closed) throw new IOException("Stream closed");
        }

        AdbConnection con = this.con;
        if (con.connected) {
            con.setTimeout(Long.MAX_VALUE);
            final int packetSize = con.bufferSize;

            // Splits the data by con.bufferSize: with 4096 and len 10000 the packets carry 4096,
            // 4096 and 1808 bytes, and len 0 sends nothing.
            while (true) {
                if (len != 0) {
                    AdbConnection con2 = this.con;
                    int channelId = this.channelId;

                    int size;
                    if (len <= packetSize) {
                        size = len;
                        int seq = sequence;
                        byte[] buf = src;
                        int offset = off;
                        // 1163154007 spells "WRTE" in little-endian ASCII
                        con2.send(PacketFactory.createData(1163154007, channelId, seq, buf, offset, size));
                        off += size;
                        len = 0;
                        src = buf;
                        continue;
                    }

                    size = packetSize;
                    int seq = sequence;
                    byte[] buf = src;
                    int offset = off;

                    con2.send(PacketFactory.createData(1163154007, channelId, seq, buf, offset, size));
                    off += size;
                    len -= size;
                    src = buf;
                    continue;
                }
                break;
            }
        } else {
            Errors.fail("connect() must be called first");
        }
    }

    public final void enqueue(byte[] data) {
        // Adding and notifying under the queue monitor wakes a reader blocked in read's wait loop.
        synchronized (queue) {
            queue.add(data);
            queue.notifyAll();
        }
    }
}
