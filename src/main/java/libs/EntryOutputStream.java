package libs;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/**
 * Writes into an entry of a USB volume from a start offset on. Each write goes to the entry at
 * once (the entry grows to at least the expected size first); closing flushes the entry and
 * marks its file system for the next flush of the device.
 */
public final class EntryOutputStream extends OutputStream {
    /** The bridge for the entry's FormatContext (its owner). */
    public final ActionBridge target;
    /** The size the file is expected to reach, so its clusters are allocated at once. */
    public final long expectedSize;
    /** The largest write handed to the device at once. */
    public final int maxWriteSize;
    public long position;
    private boolean closed;

    public EntryOutputStream(ActionBridge target, long expectedSize, long startOffset, int maxWriteSize) {
        this.target = target;
        this.expectedSize = expectedSize;
        this.position = startOffset;
        this.maxWriteSize = maxWriteSize;
    }

    private FormatContext context() {
        return (FormatContext) target.owner;
    }

    @Override
    public void write(int b) throws IOException {
        write(new byte[]{(byte) b}, 0, 1);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        if (closed) {
            throw new IOException("Stream closed");
        }
        if (len <= 0) {
            return;
        }
        ArchiveEntry entry = (ArchiveEntry) context().entry;
        entry.readInto(position, ByteBuffer.wrap(b, off, len), expectedSize, maxWriteSize);
        position += len;
    }

    @Override
    public void flush() {
        ((ArchiveEntry) context().entry).flush();
    }

    @Override
    public void close() {
        if (closed) {
            return;
        }
        closed = true;
        FormatContext context = context();
        ((ArchiveEntry) context.entry).flush();
        synchronized (UsbMassStorage.flushableFileSystems) {
            UsbMassStorage.flushableFileSystems.add((UsbFileSystem) context.fileSystem);
        }
    }
}
