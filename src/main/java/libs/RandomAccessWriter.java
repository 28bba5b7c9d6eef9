package libs;

import com.fenbemex.ProgressListener;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * Writes into a file at any position ({@link #file} seeks); what is written is reported to the
 * listener, if any, as progress.
 */
public final class RandomAccessWriter extends OutputStream {
    /** The file written; seek it to write elsewhere. */
    public final RandomAccessFile file;
    /** The size to split the archive into, or -1 for one file (kept for the writer). */
    public final long splitSize;
    public final ProgressListener listener;
    private long written;

    public RandomAccessWriter(String path) throws FileNotFoundException {
        this(path, -1L, null);
    }

    public RandomAccessWriter(String path, long splitSize, ProgressListener listener) throws FileNotFoundException {
        this.file = new RandomAccessFile(path, "rw");
        this.splitSize = splitSize;
        this.listener = listener;
    }

    @Override
    public void write(int b) throws IOException {
        file.write(b);
        progress(1);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        file.write(b, off, len);
        progress(len);
    }

    private void progress(int count) {
        written += count;
        if (listener != null) {
            listener.onProgress(written, -1L);
        }
    }

    /** Ends the file at the current position, so that stale data after it goes. */
    public void truncateHere() throws IOException {
        file.setLength(file.getFilePointer());
    }

    @Override
    public void close() throws IOException {
        file.close();
    }
}
