/*
 * Exposes one archive entry as an InputStream fed by a deque of byte chunks. The constructor reads
 * the entry's SIZE property and wraps an ArchiveExtractTask in a worker thread, which the first
 * read(byte[], int, int) starts. Every read path, including read(), read(byte[]) and skip, goes
 * through that method, which drains the deque and runs checkInterrupted on each pass. mark and
 * reset record the bytes consumed and push them back onto the deque's head.
 */
package libs;

import com.fenbemex.libs.archive.IInArchive;
import net.sf.sevenzipjbinding.PropID;
import net.sf.sevenzipjbinding.SevenZipException;
import com.fenbemex.libs.archive.impl.InArchiveImpl;

import java.io.InputStream;
import java.io.InterruptedIOException;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.atomic.AtomicLong;

public final class ArchiveEntryStream extends InputStream {

    /**
     * Static counter behind each instance's id. The constructor takes its value and stores the
     * next one.
     */
    public static long nextId;

    public final IInArchive archive;
    public final InterruptibleThread worker;
    public final byte[] singleByte = new byte[1];
    public final Object lock = new Object();
    public final long index;
    public final long size;
    public final long id;
    public final AtomicLong bytesRead = new AtomicLong();
    public final AtomicLong decodedBytes = new AtomicLong();
    public final PipeOutStream pipe;
    /**
     * Queue of byte arrays waiting to be read. Unread tails and rewound mark data go back on the
     * head, so byte order is kept.
     */
    public final LinkedBlockingDeque chunks;
    public byte[] markBuffer;
    /**
     * A value of -1 means no mark is active. markCount is how many bytes of markBuffer hold data
     * read since the mark.
     */
    public int markLimit = -1;
    public int markCount = 0;
    public volatile boolean cancelled;
    public volatile boolean producerDone;
    public volatile boolean consumerDone;
    public volatile boolean closed;
    public volatile String lastMessage = "";
    public long emptyReads;

    public ArchiveEntryStream(InArchiveImpl archive, int cachedCount, long bufferSize, String node) {
        this.chunks = new LinkedBlockingDeque();
        this.pipe = new PipeOutStream(this);
        long idx = nextId;
        this.id = idx;
        nextId = idx + 1;
        this.archive = archive;
        this.index = bufferSize;
        Object raw = archive.getProperty(cachedCount, PropID.SIZE.ordinal());
        // A missing SIZE property leaves size at -1. read then treats the length as unknown when
        // deciding whether the stream has ended.
        this.size = raw != null ? ((Long)raw).longValue() : -1;
        this.worker = new InterruptibleThread(new ArchiveExtractTask(this, cachedCount, node));
    }

    /**
     * Interruption or cancellation aborts the read. A pending message (the worker's extraction
     * error, such as a wrong key) is reported and thrown.
     */
    public final void checkInterrupted() throws InterruptedIOException {
        if (this.worker.isInterrupted()) {
            throw new InterruptedIOException();
        } else if (this.cancelled) {
            throw new InterruptedIOException();
        } else if (this.lastMessage.length() > 0) {
            Logger2.report(this.lastMessage);
            throw new InterruptedIOException(this.lastMessage);
        }
    }

    /**
     * Counts only the bytes already queued, not the undecoded rest of the entry.
     */
    public final int available() {
        int total = 0;
        for (byte[] chunk : (LinkedBlockingDeque<byte[]>) this.chunks) {
            total += chunk.length;
        }
        return total;
    }

    /**
     * Copies from queued chunks until length bytes are taken, or until the queue is empty and
     * consumerDone is set. While the queue is empty and consumerDone is unset, it wakes threads
     * waiting on lock and polls again.
     */
    @Override
    public final int read(byte[] buffer, int offset, int length) throws InterruptedIOException {
        InterruptibleThread thread = this.worker;
        if (!thread.started) {
            thread.start();
        }
        int total = 0;
        while (total < length) {
            byte[] chunk = (byte[]) this.chunks.poll();
            if (chunk != null) {
                int wanted = length - total;
                int count = Math.min(chunk.length, wanted);
                System.arraycopy(chunk, 0, buffer, offset + total, count);
                // While a mark is active, each copied slice is also recorded. Once it would pass
                // the limit, the mark is dropped and reset fails.
                int limit = this.markLimit;
                if (limit != -1) {
                    byte[] marked = this.markBuffer;
                    if (marked != null) {
                        int markedCount = this.markCount;
                        if (markedCount + count > limit) {
                            this.markLimit = -1;
                            this.markBuffer = null;
                        } else {
                            System.arraycopy(chunk, 0, marked, markedCount, count);
                            this.markCount += count;
                        }
                    }
                }
                // Example: a 10-byte chunk with 4 bytes wanted copies 4 of them, then pushes a new
                // 6-byte array holding bytes 4 to 9 back onto the head.
                if (chunk.length > wanted) {
                    // keep the unread tail for the next read
                    int restLength = chunk.length - wanted;
                    byte[] rest = new byte[restLength];
                    System.arraycopy(chunk, wanted, rest, 0, Math.min(restLength, chunk.length));
                    this.chunks.addFirst(rest);
                }
                total += count;
            } else {
                if (this.consumerDone) {
                    break;
                }
                synchronized (this.lock) {
                    this.lock.notifyAll();
                }
            }
            checkInterrupted();
        }
        checkInterrupted();
        if (total > 0) {
            this.bytesRead.addAndGet(total);
        }
        // Returns -1 at once when consumerDone is set, nothing was read, and either the stream is
        // closed or a known size has been fully decoded. In the other cases it returns the data
        // count, or 0 when nothing was read.
        if (!this.consumerDone || total != 0 || (this.size <= 0 || this.decodedBytes.get() != this.size) && !this.closed) {
            if (total != 0) {
                this.emptyReads = 0;
                return total;
            }
            // Up to 51 empty reads in a row return 0. The next one throws if consumerDone is still
            // unset, or returns -1 if it is set.
            long misses = this.emptyReads;
            if (misses <= 50) {
                this.emptyReads = misses + 1;
                return total;
            }
            if (!this.consumerDone) {
                throw new InterruptedIOException();
            }
        }
        return -1;
    }

    /**
     * Sets closed, interrupts the worker and wakes threads waiting on lock. It then sleeps in 30
     * ms steps, ignoring interruptions, for as long as producerDone is set and consumerDone is
     * not.
     */
    @Override
    public final void close() {
        this.closed = true;
        this.worker.interrupt();

        synchronized (this.lock) {
            this.lock.notifyAll();
        }

        while (this.producerDone && !this.consumerDone) {
            try {
                Thread.sleep(30);
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Makes room for readLimit bytes. If that buffer can't be allocated, no mark is kept and a
     * later reset only logs.
     */
    public final void mark(int readLimit) {
        this.markLimit = readLimit;
        try {
            this.markBuffer = new byte[readLimit];
        } catch (OutOfMemoryError oom) {
            this.markLimit = -1;
            this.markBuffer = null;
        }
        this.markCount = 0;
    }

    public final boolean markSupported() {
        return true;
    }

    public final int read() throws InterruptedIOException {
        byte[] buffer = this.singleByte;
        int n;
        // Loops past 0-byte results, so it returns a byte or -1, or throws once read's empty-read
        // limit is passed.
        do {
            n = read(buffer, 0, buffer.length);
        } while (n == 0);
        if (n == -1) {
            return -1;
        }
        return buffer[0] & 0xff;
    }

    public final int read(byte[] buffer) throws InterruptedIOException {
        return read(buffer, 0, buffer.length);
    }

    public final void reset() {
        // The mark stays active after a reset. markCount drops to 0 and the rewound bytes are
        // recorded again as they are reread, so a second reset goes back to the same point.
        if (this.markLimit != -1 && this.markBuffer != null) {
            if (this.markCount > 0) {
                byte[] rewindData = new byte[this.markCount];
                System.arraycopy(this.markBuffer, 0, rewindData, 0, Math.min(this.markCount, this.markBuffer.length));
                this.chunks.addFirst(rewindData);
                // Lowered because read will count these bytes again.
                this.bytesRead.addAndGet(-this.markCount);
                this.markCount = 0;
            }

        } else {
            Logger2.report("Mark invalid or not set");
        }
    }

    public final long skip(long bytesToSkip) throws InterruptedIOException {
        if (bytesToSkip <= 0) {
            return 0;
        }
        // Reads and discards in pieces of at most 512 KiB. 0-byte reads loop again and -1 stops
        // early, so the result is the number of bytes actually skipped.
        int bufferSize = (int) Math.min(524288, bytesToSkip);
        byte[] buffer = new byte[bufferSize];
        long remaining = bytesToSkip;
        while (remaining > 0) {
            int bytesRead = read(buffer, 0, (int) Math.min(bufferSize, remaining));
            if (bytesRead < 0) {
                break;
            }
            remaining -= bytesRead;
        }
        return bytesToSkip - remaining;
    }
}
