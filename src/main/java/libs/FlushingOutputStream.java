/*
 * Output stream wrapper that forwards every write and flush to the wrapped stream unchanged. Its
 * only behaviour of its own is in close, which flushes first and then closes the inner stream.
 */
package libs;

import java.io.IOException;
import java.io.OutputStream;

public final class FlushingOutputStream extends OutputStream {
    public final OutputStream stream;
    public final java.lang.String label;

    public FlushingOutputStream(OutputStream stream, java.lang.String label) {
        this.stream = stream;
        this.label = label;
    }

    @Override
    public final void close() throws IOException {
        try {
            // A failed flush is ignored so the inner stream is still closed; only an error from
            // close itself reaches the caller.
            flush();
        } catch (IOException e) {
        }
        stream.close();
    }

    @Override
    public final void flush() throws IOException {
        stream.flush();
    }

    @Override
    public final void write(int b) throws IOException {
        stream.write(b);
    }

    @Override
    public final void write(byte[] b) throws IOException {
        stream.write(b);
    }

    @Override
    public final void write(byte[] b, int off, int len) throws IOException {
        stream.write(b, off, len);
    }
}
