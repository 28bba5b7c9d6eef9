package libs;

import com.fenbemex.ProgressListener;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes through to a stream that starts at a position of a file, keeping the position reached;
 * a listener, when given, is told after each write the bytes written so far and that position.
 */
public final class VectorStream extends FilterOutputStream {
    /** Told of each write, or null. */
    public final ProgressListener listener;
    /** The position in the file the stream started at. */
    public final long start;
    /** The position in the file the next byte goes to. */
    public long position;

    public VectorStream(OutputStream out, ProgressListener listener, long start) {
        super(out);
        this.listener = listener;
        this.start = start;
        this.position = start;
    }

    @Override
    public void write(int b) throws IOException {
        out.write(b);
        advance(1);
    }

    @Override
    public void write(byte[] data, int offset, int length) throws IOException {
        out.write(data, offset, length);
        advance(length);
    }

    private void advance(int count) {
        position += count;
        if (listener != null) {
            listener.onProgress(position - start, position);
        }
    }
}
