package libs;

import com.fenbemex.ProgressListener;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Counts the bytes written through it from a starting position; once closed it tells the listener
 * the transfer finished.
 */
public final class TrackedOutputStream extends FilterOutputStream {

    public final ProgressListener listener;
    /** The position the next byte is written at. */
    public long position;
    private boolean closed;

    public TrackedOutputStream(OutputStream out, ProgressListener listener, long start) {
        super(out);
        this.listener = listener;
        this.position = start;
    }

    @Override
    public void write(int b) throws IOException {
        out.write(b);
        position++;
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        out.write(b, off, len);
        position += len;
    }

    @Override
    public void close() throws IOException {
        if (closed) {
            return;
        }
        closed = true;
        try {
            out.close();
        } finally {
            if (listener != null) {
                listener.onFinished(null);
            }
        }
    }
}
