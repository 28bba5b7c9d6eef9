package libs;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Encrypts what is written into a file of an EncFS volume. The plain bytes are queued and fed,
 * a whole block at a time, to a {@link CipherPayloadStream}, whose output (file header and
 * encrypted blocks) goes to the underlying stream; closing encrypts the last, short block.
 */
public class CipherWriteStream extends OutputStream {
    private final OutputStream out;
    private final Feeder feeder = new Feeder();
    private final CipherPayloadStream encrypter;
    /** Plain bytes in one block. */
    private final int capacity;
    private boolean closed;

    public CipherWriteStream(CipherContext volume, OutputStream out, String path) {
        this.out = new BufferedOutputStream(out);
        this.encrypter = new CipherPayloadStream(volume, feeder, path);
        CipherHeader config = volume.config;
        this.capacity = config.blockSize - config.blockMacBytes - config.blockMacRandBytes;
    }

    @Override
    public void write(int b) throws IOException {
        write(new byte[] {(byte) b}, 0, 1);
    }

    @Override
    public void write(byte[] data, int offset, int length) throws IOException {
        if (closed) {
            throw new IOException("Stream closed");
        }
        feeder.add(data, offset, length);
        pump();
    }

    /**
     * Moves encrypted bytes to the output: those of the block in hand, and new blocks while a
     * whole block of plain bytes is queued (or, once closed, until the end).
     */
    private void pump() throws IOException {
        for (;;) {
            byte[] current = encrypter.current;
            boolean pending = current != null && encrypter.position < current.length;
            if (!pending && !closed && feeder.count < capacity) {
                return;
            }
            int b = encrypter.read();
            if (b < 0) {
                return;
            }
            out.write(b);
        }
    }

    @Override
    public void flush() throws IOException {
        out.flush();
    }

    @Override
    public void close() throws IOException {
        if (closed) {
            return;
        }
        closed = true;
        feeder.closed = true;
        pump();
        out.close();
    }

    /** The queue of plain bytes the encrypter reads; it ends once the writer is closed. */
    private static final class Feeder extends InputStream {
        byte[] buffer = new byte[8192];
        int start;
        int count;
        boolean closed;

        void add(byte[] data, int offset, int length) {
            if (start + count + length > buffer.length) {
                byte[] grown = new byte[Math.max(buffer.length, (count + length) * 2)];
                System.arraycopy(buffer, start, grown, 0, count);
                buffer = grown;
                start = 0;
            }
            System.arraycopy(data, offset, buffer, start + count, length);
            count += length;
        }

        @Override
        public int read() {
            if (count == 0) {
                return -1;
            }
            count--;
            return buffer[start++] & 0xFF;
        }

        @Override
        public int read(byte[] b, int off, int len) {
            if (count == 0) {
                return closed ? -1 : 0;
            }
            int n = Math.min(len, count);
            System.arraycopy(buffer, start, b, off, n);
            start += n;
            count -= n;
            return n;
        }
    }
}
