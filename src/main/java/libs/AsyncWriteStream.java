/*
 * Buffers written bytes in a fixed-size ring and sends them as asynchronous write requests over an
 * SMB tree connection. Each write copies bytes into the ring. When a write does not fit, flush
 * drains the ring into chunks no larger than the tree's maxWriteSize, sends one WriteRequest per
 * chunk at the running file offset, and queues one future for the whole batch. At most eight
 * batches stay in flight, and awaitPendingWrite waits on the oldest for up to 30 seconds. close
 * flushes, waits for every batch, closes the connection and then runs the onClose callback.
 */
package libs;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class AsyncWriteStream extends OutputStream {
    public static final TaggedLogger LOG = new TaggedLogger(AsyncWriteStream.class.getSimpleName());
    public FileHandle connection;
    public final FileHandleReleaser onClose;
    public BlockReader2 sink;
    public final BufferStream buffer;
    /**
     * Set only in close, after the final flush, because flush and write reject a closed stream.
     */
    public volatile boolean closed;
    /**
     * Futures of flushed batches, oldest first; awaitPendingWrite takes from the head.
     */
    public final ArrayDeque pendingWrites;

    public AsyncWriteStream(FileHandle connection, BlockReader2 sink, int length, long startOffset, FileHandleReleaser onClose) {
        this.closed = false;
        this.pendingWrites = new ArrayDeque<>();
        this.connection = connection;
        this.sink = sink;
        this.onClose = onClose;
        // The ring holds up to length bytes, and position holds the file offset of the next byte
        // to send, starting at startOffset.
        final BufferStream stream = new BufferStream((byte) 1);
        final CircularBuffer queue = new CircularBuffer((byte) 2);
        queue.array = new byte[length];
        stream.buffer = queue;
        stream.position = startOffset;
        this.buffer = stream;
    }
    
    @Override
    public void close() {
        if (this.closed) return;
        try {
            // Bytes still in the ring are sent, and every pending batch is awaited before the
            // connection is closed.
            flush();
            while (!pendingWrites.isEmpty()) awaitPendingWrite();
        } catch (final Throwable error) {
            LOG.infoFormat("Error during close", error);
        } finally {
            this.closed = true;
            // Once buffer.buffer is null, flush returns early.
            buffer.buffer = null;
        }
        if (connection != null) {
            ByteUtils2.closeStream(connection);
        }
        connection = null;
        this.sink = null;
        LOG.debugFormat("Closed, total {} bytes written", this.buffer.position);
        onClose.run();
    }

    public void awaitPendingWrite() throws IOException {
        // An empty queue means nothing is pending, so the method returns at once.
        final Future pending = (Future) pendingWrites.poll();
        if (pending == null) return;
        try {
            // A failed, interrupted or timed-out batch surfaces as an IOException; poll has
            // already removed its future from the queue either way.
            pending.get(30, TimeUnit.SECONDS);
        } catch (final InterruptedException | ExecutionException | TimeoutException ex) {
            throw new IOException("Write failed or timed out", ex);
        }
    }
    
    @Override
    public void flush() throws IOException {
        if (this.closed) {
            ErrorLog.throwIo("Stream is closed");
            return;
        }
        final CircularBuffer pendingData = (CircularBuffer) buffer.buffer;
        if (pendingData == null) return;
        final boolean empty;
        synchronized (pendingData) {
            empty = pendingData.count <= 0;
        }
        // An empty ring sends nothing. Otherwise at most eight batches may be in flight, so the
        // oldest are awaited until fewer than eight remain.
        if (empty) return;
        while (pendingWrites.size() >= 8) awaitPendingWrite();
        final BlockReader2 sink = this.sink;
        final SmbTreeConnection shareHandle = sink.tree;
        final ArrayList chunks = new ArrayList<>();
        while (buffer.hasData()) {
            // Each chunk is bounded by what the ring holds and by the tree's maxWriteSize. For
            // example, 100000 buffered bytes with a maxWriteSize of 65536 and position 1000 give a
            // 65536-byte chunk at offset 1000, then a 34464-byte chunk at offset 66536.
            final int currentMaxSize = Math.min(buffer.available(), shareHandle.maxWriteSize);
            BlockReader2.LOG.debugFormat("Sending async write request to {} from offset {}", sink.path, buffer.position);
            final byte[] block = new byte[currentMaxSize];
            final int readSize = buffer.read(block);
            if (readSize <= 0) break;
            // The request is built before position advances, so it carries the offset where this
            // chunk starts.
            final WriteRequest writePacket = new WriteRequest(shareHandle.share, sink.fileId, shareHandle.treeId, 
                    shareHandle.sessionId, new WriteData(buffer.position, block, 0, readSize), 
                    shareHandle.maxWriteSize);
            
            final MappedFuture chunk = new MappedFuture();
            chunk.source = shareHandle.sendRequest(writePacket);
            chunk.mapper = new FutureTransform((byte) 2);
            chunks.add(chunk);
            buffer.position += readSize;
        }
        // All chunk futures of this flush are joined into one queue entry, so the eight-batch
        // limit counts flushes, not chunks.
        final CombinedFuture group = new CombinedFuture((byte) 1);
        group.parts = chunks;
        final MappedFuture pending = new MappedFuture();
        pending.source = group;
        pending.mapper = new FutureTransform((byte) 3);
        pendingWrites.add(pending);
    }
    
    @Override
    public void write(final byte[] data) throws IOException {
        write(data, 0, data.length);
    }
    
    @Override
    public void write(final int b) throws IOException {
        if (this.closed) {
            ErrorLog.throwIo("Stream is closed");
            return;
        }
        // A full ring is flushed first; if it is still full, the oldest batch is awaited.
        if (buffer.isFull()) flush();
        if (buffer.isFull()) awaitPendingWrite();
        final CircularBuffer current = (CircularBuffer) buffer.buffer;
        synchronized (current) {
            if (current.count >= ((byte[]) current.array).length) throw new IndexOutOfBoundsException("Buffer is full");
            ((byte[]) current.array)[current.writeIndex] = (byte) b;
            current.writeIndex = (current.writeIndex + 1) % ((byte[]) current.array).length;
            current.count++;
        }
    }

    @Override
    public void write(final byte[] bytes, int offset, int length) throws IOException {
        if (this.closed) {
            ErrorLog.throwIo("Stream is closed");
            return;
        }
        while (length > 0) {
            // This is the ring's whole capacity, not its free space, so one pass copies at most a
            // full ring's worth and larger inputs loop.
            final int remainingBuffer = ((byte[]) ((CircularBuffer) buffer.buffer).array).length;
            final int currentChunkSize = Math.min(length, remainingBuffer);
            // Flushing and awaiting repeat until the chunk fits in the free space.
            while (buffer.cannotFit(currentChunkSize)) {
                flush();
                if (buffer.cannotFit(currentChunkSize)) awaitPendingWrite();
            }
            final CircularBuffer current = (CircularBuffer) buffer.buffer;
            synchronized (current) {
                if (bytes.length - offset < currentChunkSize) throw new IllegalArgumentException("Bytes to write do not exist in source");
                if (currentChunkSize > ((byte[]) current.array).length - current.count) throw new IndexOutOfBoundsException("Size of bytes to be written is greater than available buffer space");
                // The chunk is copied in one piece if it ends before the array end, otherwise it
                // is split across the wrap. With capacity 10, writeIndex 7 and a 5-byte chunk, 3
                // bytes go to slots 7 to 9 and 2 bytes go to slots 0 and 1, and writeIndex becomes
                // 2.
                if (current.writeIndex + currentChunkSize <= ((byte[]) current.array).length) {
                    java.lang.System.arraycopy(bytes, offset, ((byte[]) current.array), current.writeIndex, currentChunkSize);
                } else {
                    final int firstPart = ((byte[]) current.array).length - current.writeIndex;
                    java.lang.System.arraycopy(bytes, offset, ((byte[]) current.array), current.writeIndex, firstPart);
                    java.lang.System.arraycopy(bytes, offset + firstPart, ((byte[]) current.array), 0, currentChunkSize - firstPart);
                }
                current.writeIndex = (current.writeIndex + currentChunkSize) % ((byte[]) current.array).length;
                current.count += currentChunkSize;
            }
            offset += currentChunkSize;
            length -= currentChunkSize;
        }
    }
}
