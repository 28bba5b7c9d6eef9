package libs;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A scratch buffer of a {@link ScratchFile}: a temporary file that one filter stage writes and
 * the next reads. Closing it deletes the file.
 */
public final class TransformPipe implements Resource {
    /** The temporary file. */
    public final File file;
    public final RandomAccessFile data;
    /** The number of bytes written. */
    public long size;

    public TransformPipe(ScratchFile scratch) throws IOException {
        this.file = scratch.createFile();
        this.data = new RandomAccessFile(file, "rw");
    }

    @Override
    public long length() {
        return size;
    }

    @Override
    public int read(long position, byte[] b, int off, int len) throws IOException {
        if (position >= size) {
            return -1;
        }
        data.seek(position);
        return data.read(b, off, (int) Math.min(len, size - position));
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        data.seek(size);
        data.write(b, off, len);
        size += len;
    }

    /** Closes and deletes the file. */
    @Override
    public void close() throws IOException {
        try {
            data.close();
        } finally {
            if (!file.delete() && file.exists()) {
                file.deleteOnExit();
            }
        }
    }
}
