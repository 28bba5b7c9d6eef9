/*
 * Copies every byte written to the wrapped stream into a secondary ByteBuffer2 as well, writing
 * the primary first. Each write overload is synchronized, so when threads share the stream both
 * targets receive the chunks in the same order. flush reaches both targets, while close closes
 * only the wrapped stream.
 */
package libs;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class TeeOutputStream extends FilterOutputStream {
    public final ByteBuffer2 secondary;

    public TeeOutputStream(OutputStream output, ByteBuffer2 secondary) {
        super(output);
        this.secondary = secondary;
    }

    public final void writeSlice(byte[] buffer, int offset, int length) throws IOException {
        out.write(buffer, offset, length);
    }

    public final void closeWrapped() throws IOException {
        out.close();
    }

    @Override
    public final void close() throws IOException {
        ByteBuffer2 sharedBuffer = secondary;
        try {
            // The finally block runs even if closing fails, but it only null-checks the secondary
            // and does not close it.
            closeWrapped();
        } finally {
            sharedBuffer.getClass();
        }
    }

    @Override
    public final void flush() throws IOException {
        flushWrapped();
        secondary.flush();
    }

    public final void flushWrapped() throws IOException {
        out.flush();
    }

    public final void writeSingle(int value) throws IOException {
        out.write(value);
    }

    public final void writeArray(byte[] buffer) throws IOException {
        out.write(buffer);
    }

    @Override
    public final synchronized void write(int value) throws IOException {
        writeSingle(value);
        // If the primary write throws, the secondary is not written, so the two match only for
        // successful writes.
        secondary.write(value);
    }

    @Override
    public final synchronized void write(byte[] buffer) throws IOException {
        writeArray(buffer);
        secondary.write(buffer);
    }

    @Override
    public final synchronized void write(byte[] buffer, int offset, int length) throws IOException {
        writeSlice(buffer, offset, length);
        secondary.write(buffer, offset, length);
    }
}
