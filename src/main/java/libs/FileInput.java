package libs;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.NonWritableChannelException;

/**
 * Reads a {@link FileProxy}'s file as a seekable channel, through the file's random access
 * opened for reading; writing is not supported.
 */
public final class FileInput implements SourceChannel {
    public final FileProxy file;
    public final ReflectiveFileAccess access;
    public boolean open = true;

    public FileInput(FileProxy file) {
        this.file = file;
        this.access = file.openRandomAccess("r");
    }

    /** Reads from the current position into dst; -1 at the end of the file. */
    @Override
    public int read(ByteBuffer dst) throws IOException {
        int length = dst.remaining();
        if (length == 0) {
            return 0;
        }
        byte[] bytes = new byte[length];
        int count = this.access.read(bytes, 0, length);
        if (count > 0) {
            dst.put(bytes, 0, count);
        }
        return count;
    }

    @Override
    public int write(ByteBuffer src) {
        throw new NonWritableChannelException();
    }

    @Override
    public SeekableInput position(long newPosition) {
        this.access.seek(newPosition);
        return this;
    }

    @Override
    public long size() {
        return this.access.length();
    }

    @Override
    public boolean isOpen() {
        return this.open;
    }

    @Override
    public void close() {
        this.open = false;
        this.access.close();
    }
}
