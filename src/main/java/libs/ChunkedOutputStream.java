/*
 * Wraps a stream and frames each non-empty write as one chunk: the length in lowercase hex, CRLF,
 * the bytes, then CRLF. Flush and close pass through to the wrapped stream, and only the first
 * close call has any effect.
 */
package libs;

import java.io.IOException;
import java.io.OutputStream;

/**
 * An output stream that translates regular bytes into chunked-encoded bytes.
 */
public abstract class ChunkedOutputStream extends OutputStream {
    public final OutputStream out;
    public volatile boolean closed;



    public ChunkedOutputStream(OutputStream out) {
        this.out = out;
    }

    @Override
    public void close() throws IOException {
        if (!closed) {
            OutputStream out = this.out;
            // closed is set before flushing, so a second close call does nothing.
            closed = true;

            if (out != null) {
                try {
                    // A failing flush is ignored so that the wrapped stream still gets closed.
                    flush();
                } catch (Throwable t) {}

                out.close();
            }
        }
    }

    @Override
    public void flush() throws IOException {
        OutputStream out = this.out;

        if (out != null) {
            out.flush();
        }
    }

    @Override
    public void write(byte[] pad) throws IOException {
        write(pad, 0, pad.length);
    }

    @Override
    public void write(byte[] pad, int off, int len) throws IOException {
        // A zero-length chunk marks the end of chunked data, so an empty write must put out
        // nothing at all.
        if (len == 0) {
            return;
        }

        // For example, a len of 255 gives the line ff followed by CRLF.
        byte[] lengthLine = java.lang.String.format("%x\r\n", len).getBytes();
        OutputStream out = this.out;

        out.write(lengthLine);
        out.write(pad, off, len);
        out.write("\r\n".getBytes());

    }
}
