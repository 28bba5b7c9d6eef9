/*
 * Streams a remote file by keeping up to eight chunk read requests in flight ahead of the reader.
 * fillBuffer waits for the oldest pending response, makes its data the current buffer and tops the
 * queue back up; the read methods and skip consume buffer from position and call fillBuffer when
 * it runs dry. offset marks the end of received data, requestOffset the next offset to request and
 * markOffset the remembered position. A short read, or a reset that leaves the buffer, restarts
 * the queue; close cancels it and runs the releaser once.
 */
package libs;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class PipelinedInputStream extends InputStream {

    public static final TaggedLogger LOG = new TaggedLogger(PipelinedInputStream.class.getSimpleName());
    public final FileHandleReleaser releaser;
    public FileHandle channel;
    public byte[] buffer;
    public int position;
    public final ArrayDeque pending = new ArrayDeque();
    /**
     * Once set, no new requests are issued until reset clears it.
     */
    public boolean eof = false;
    public final int chunkSize;
    /**
     * Runs ahead of offset by the chunks already requested.
     */
    public long requestOffset;
    /**
     * Stream offset just past the last received byte, not the reader's position.
     */
    public long offset;
    public long markOffset;
    /**
     * Volatile so a close on one thread is seen by reads on another.
     */
    public volatile boolean closed;
    public final long timeoutMillis;

    public PipelinedInputStream(FileHandle channel, int chunkSize, long timeout, FileHandleReleaser releaser, long startOffset) {
        this.channel = channel;
        // Capping keeps each requestOffset step equal to the size actually requested.
        this.chunkSize = Math.min(chunkSize, channel.session.maxReadSize);
        this.releaser = releaser;
        this.timeoutMillis = timeout;
        this.offset = startOffset;
        this.requestOffset = startOffset;
        this.markOffset = startOffset;
    }

    /**
     * Counts only buffered bytes; data in pending responses is not included.
     */
    public int available() {
        return buffer != null && position < buffer.length ? buffer.length - position : 0;
    }

    // Returns 0 when the buffer was refilled, -1 at end of stream or when closed.
    public int fillBuffer() {
        try {
            if (closed) {
                return -1;
            } else {
                while (!eof && pending.size() < 8) {
                    SmbTreeConnection session = channel.session;
                    pending.add(session.sendRequest(new ReadRequest(session.share, channel.fileId, session.sessionId, session.treeId, requestOffset, Math.min(chunkSize, session.maxReadSize))));
                    requestOffset += (long) chunkSize;
                }
                // After the priming loop, the queue is empty only when eof is set and every
                // response has been consumed.
                if (pending.isEmpty()) {
                    return -1;
                } else {
                    Future f = (Future) pending.poll();
                    if (f == null) {
                        return -1;
                    } else {
                        ReadResponse res;
                        try {
                            java.lang.Object result;
                            try {
                                // Waits at most timeoutMillis for the oldest response, keeping
                                // responses in request order.
                                result = f.get(timeoutMillis, TimeUnit.MILLISECONDS);
                            } catch (InterruptedException e) {
                                Thread.currentThread().interrupt();
                                throw new TransportException(e);
                            } catch (ExecutionException | TimeoutException e) {
                                Exception cause = e;
                                throw cause instanceof TransportException ? (TransportException) cause : new TransportException(cause);
                            }
                            res = (ReadResponse) result;
                        } catch (Exception readError) {
                            // Closing first cancels pending requests and releases the handle
                            // before the error propagates.
                            this.close();
                            throw readError instanceof IOException ? (IOException)readError : new IOException("Read failed", readError);
                        }
                        // This status or an empty payload ends the stream.
                        if (((MessageFields)res.request).status == 3221225489L || res.dataLength == 0) {
                            eof = true;
                            LOG.debugFormat("EOF reached, total {} bytes read", offset);
                            return -1;
                        } else if (((MessageFields)res.request).status != 0L) {
                            this.close();
                            throw new NativeErrorException((MessageFields)res.request, "Read failed for " + this);
                        } else {
                            // Copying only the payload makes buffer.length the received count,
                            // which mark and reset rely on.
                            byte[] data = new byte[res.dataLength];
                            java.lang.System.arraycopy(res.data, res.dataOffset, data, 0, res.dataLength);
                            this.buffer = data;
                            this.position = 0;
                            offset += (long) res.dataLength;
                            // Later requests assumed full chunks: with chunkSize 65536, a
                            // 40000-byte reply at offset 0 leaves offset 40000 while the next
                            // request started at 65536, so the queue is cancelled and restarted
                            // from offset.
                            if (res.dataLength < chunkSize && !eof) {
                                LOG.debugFormat("Short read detected ({} < {}). Resetting pipeline.", res.dataLength, chunkSize);

                                for (java.lang.Object elem : pending) {
                                    Future pf = (Future) elem;
                                    pf.cancel(true);
                                }
                                pending.clear();
                                requestOffset = offset;
                            }

                            while (!eof && pending.size() < 8) {
                                SmbTreeConnection session = channel.session;
                                pending.add(session.sendRequest(new ReadRequest(session.share, channel.fileId, session.sessionId, session.treeId, requestOffset, Math.min(chunkSize, session.maxReadSize))));
                                requestOffset += (long) chunkSize;
                            }
                            return 0;
                        }
                    }
                }
            }
        } catch (Throwable thrown) {
            // Passes the IOException through unchanged even though fillBuffer declares none.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Only the first call acts; afterwards buffer is null and reads return -1.
     */
    public void close() {
        if (!closed) {
            closed = true;

            for (java.lang.Object elem : pending) {
                Future f = (Future) elem;
                f.cancel(true);
            }
            pending.clear();
            ByteUtils2.closeStream(channel);
            channel = null;
            buffer = null;
            releaser.run();
        }
    }

    public void mark(int readLimit) {
        // Offset of the next unread byte: offset 131072, a 65536-byte buffer and position 1000
        // give 66536. readLimit is unused because reset can re-request data.
        this.markOffset = this.offset - (long)(this.buffer != null ? this.buffer.length - this.position : 0);
    }

    public boolean markSupported() {
        return true;
    }

    public int read() {
        if (this.buffer == null || this.position >= this.buffer.length) {
            if (this.fillBuffer() < 0) {
                return -1;
            }
        }

        // Rechecks closed because a concurrent close sets buffer to null.
        return closed ? -1 : this.buffer[this.position++] & 255;
    }

    public int read(byte[] b) {
        return this.read(b, 0, b.length);
    }

    public int read(byte[] b, int off, int len) {
        if (this.buffer == null || this.position >= this.buffer.length) {
            if (this.fillBuffer() < 0) {
                return -1;
            }
        }

        if (closed) {
            return -1;
        } else {
            // Copies from the current buffer only, so a count below len is not end of stream.
            int bytesToCopy = Math.min(this.buffer.length - this.position, len);
            java.lang.System.arraycopy(this.buffer, this.position, b, off, bytesToCopy);
            this.position += bytesToCopy;
            return bytesToCopy;
        }
    }

    public void reset() {
        if (closed) {
            ErrorLog.report("Stream closed");
            return;
        } else if (this.buffer != null && this.markOffset >= this.offset - (long)this.buffer.length) {
            if (this.markOffset <= this.offset) {
                this.position = (int)(this.markOffset - (this.offset - (long)this.buffer.length));
                return;
            }
        }

        // Otherwise the queue is dropped and the next read requests again from the mark, with eof
        // cleared.
        for (java.lang.Object elem : pending) {
            Future f = (Future) elem;
            f.cancel(true);
        }
        pending.clear();
        this.offset = this.markOffset;
        this.requestOffset = this.offset;
        this.buffer = null;
        this.position = 0;
        this.eof = false;
    }

    public long skip(long n) {
        if (n <= 0L) {
            return 0L;
        } else {
            long skipped;
            long remaining;
            // Stops early at end of stream, returning the number actually skipped.
            for (skipped = 0L; n > 0L; n -= remaining) {
                if (this.buffer == null || this.position >= this.buffer.length) {
                    if (this.fillBuffer() < 0) {
                        break;
                    }
                }

                // Bounded by the buffer's remaining bytes, so the int cast cannot overflow.
                remaining = Math.min(this.buffer.length - this.position, n);
                this.position += (int) remaining;
                skipped += remaining;
            }

            return skipped;
        }
    }

    // Rethrows checked exceptions from methods that cannot declare them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure makes this cast unchecked, so the throwable leaves as is; the return type only
        // lets callers write throw.
        throw (T) thrown;
    }
}
