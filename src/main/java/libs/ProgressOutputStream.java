package libs;

import com.fenbemex.ProgressListener;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Passes every byte on to the stream below and tells the listener how many bytes were written
 * since its last report, once at least {@link #step} bytes have gathered (every write for 0).
 */
public final class ProgressOutputStream extends FilterOutputStream {
    public final ProgressListener listener;
    /** The fewest bytes between two reports. */
    public final long step;
    /** Bytes written and not reported yet. */
    private long pending;

    public ProgressOutputStream(OutputStream out, ProgressListener listener, long step) {
        super(out);
        this.listener = listener;
        this.step = step;
    }

    @Override
    public void write(int b) throws IOException {
        out.write(b);
        advance(1);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        out.write(b, off, len);
        advance(len);
    }

    private void advance(long count) {
        pending += count;
        if (listener != null && pending >= step) {
            listener.onProgress(pending, -1L);
            pending = 0;
        }
    }

    @Override
    public void close() throws IOException {
        if (listener != null && pending > 0) {
            listener.onProgress(pending, -1L);
            pending = 0;
        }
        super.close();
    }
}
