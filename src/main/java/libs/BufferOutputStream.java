package libs;

import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.Arrays;

/**
 * An output stream over a target that is not one itself: a plain output stream (kind 1, the
 * packet writer of PGP data; kind 8, a stage of a filter chain), a random access file (kind 7,
 * a log file appended to), or a buffered sink (kind 9). The target may be set after building.
 */
public class BufferOutputStream extends OutputStream {
    public final byte kind;
    /** What the bytes are written to. */
    public Object target;

    public BufferOutputStream(byte kind) {
        this.kind = kind;
    }

    public BufferOutputStream(Object target, byte kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void write(int b) throws IOException {
        Object target = this.target;
        if (target instanceof OutputStream) {
            ((OutputStream) target).write(b);
        } else if (target instanceof RandomAccessFile) {
            ((RandomAccessFile) target).write(b);
        } else if (target instanceof RealBufferedSink) {
            ((RealBufferedSink) target).writeByte(b);
        } else {
            throw unsupported();
        }
    }

    @Override
    public void write(byte[] buffer, int offset, int length) throws IOException {
        Object target = this.target;
        if (target instanceof OutputStream) {
            ((OutputStream) target).write(buffer, offset, length);
        } else if (target instanceof RandomAccessFile) {
            ((RandomAccessFile) target).write(buffer, offset, length);
        } else if (target instanceof RealBufferedSink) {
            ((RealBufferedSink) target).write(Arrays.copyOfRange(buffer, offset, offset + length));
        } else {
            throw unsupported();
        }
    }

    @Override
    public void flush() throws IOException {
        Object target = this.target;
        if (target instanceof OutputStream) {
            ((OutputStream) target).flush();
        } else if (target instanceof RealBufferedSink) {
            ((RealBufferedSink) target).flush();
        }
    }

    @Override
    public void close() throws IOException {
        Object target = this.target;
        if (target instanceof OutputStream) {
            ((OutputStream) target).close();
        } else if (target instanceof RandomAccessFile) {
            ((RandomAccessFile) target).close();
        } else if (target instanceof RealBufferedSink) {
            ((RealBufferedSink) target).close();
        }
    }

    private IOException unsupported() {
        return new IOException("Cannot write to " + (target == null ? "nothing" : target.getClass().getName()));
    }
}
