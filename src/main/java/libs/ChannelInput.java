package libs;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;

/**
 * Reads an AdbStream as an InputStream, one payload after another. The end of the stream is
 * reached when the AdbStream is closed and drained.
 */
public final class ChannelInput extends InputStream {
    public final AdbStream stream;
    public final byte KIND;
    public byte[] current;
    public int offset;

    public ChannelInput(AdbStream stream, byte kind) {
        this.stream = stream;
        this.KIND = kind;
    }

    private boolean fill() throws IOException {
        while (current == null || offset >= current.length) {
            if (stream.closed && stream.readQueue.isEmpty()) {
                return false;
            }
            try {
                current = stream.read();
                offset = 0;
            } catch (InterruptedException e) {
                throw new InterruptedIOException();
            } catch (IOException e) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int read() throws IOException {
        if (!fill()) {
            return -1;
        }
        return current[offset++] & 0xff;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        if (len == 0) {
            return 0;
        }
        if (!fill()) {
            return -1;
        }
        int n = Math.min(len, current.length - offset);
        System.arraycopy(current, offset, b, off, n);
        offset += n;
        return n;
    }

    @Override
    public int available() {
        return current == null ? 0 : current.length - offset;
    }
}
