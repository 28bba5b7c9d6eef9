package libs;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a {@link Resource} from its start as an input stream. Closing the stream leaves the
 * resource open; a subclass closes what it owns.
 */
public class BaseWrapper extends InputStream {
    /** The bytes read. */
    public final Resource source;
    /** The position of the next byte to read. */
    public long position;

    public BaseWrapper(Resource source) {
        this.source = source;
    }

    @Override
    public int read() throws IOException {
        byte[] one = new byte[1];
        int n = read(one, 0, 1);
        return n <= 0 ? -1 : one[0] & 0xff;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        if (len == 0) {
            return 0;
        }
        int n = source.read(position, b, off, len);
        if (n > 0) {
            position += n;
        }
        return n;
    }

    /** Skips at most to the end of the resource. */
    @Override
    public long skip(long n) throws IOException {
        if (n <= 0) {
            return 0;
        }
        long skipped = Math.min(n, Math.max(0, source.length() - position));
        position += skipped;
        return skipped;
    }

    @Override
    public int available() throws IOException {
        return (int) Math.min(Integer.MAX_VALUE, Math.max(0, source.length() - position));
    }
}
