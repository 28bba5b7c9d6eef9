package libs;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * A stream over another that carries what is known of the download it reads: where it starts
 * and ends in the whole file, the checksum expected of it, a label and the digest that checks it.
 * Every call is handed to the wrapped stream.
 */
public class VerifiedInputStream extends InputStream {
    /** The wrapped stream. */
    public InputStream source;
    /** Offset in the whole file where this stream starts (its length when read from the start). */
    public long startOffset;
    /** Offset in the whole file where this stream ends, or 0 when unknown. */
    public long endOffset;
    /** The checksum the data should have, or null. */
    public String expected;
    /** A label naming the data (a file name), or null. */
    public String label;
    /** The digest that checks the data against {@link #expected}, or null. */
    public MessageDigest digest;

    public VerifiedInputStream(InputStream source) {
        this.source = source;
    }

    @Override
    public int read() throws IOException {
        return source.read();
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        return source.read(buffer, offset, length);
    }

    @Override
    public long skip(long n) throws IOException {
        return source.skip(n);
    }

    @Override
    public int available() throws IOException {
        return source.available();
    }

    @Override
    public void close() throws IOException {
        source.close();
    }

    @Override
    public synchronized void mark(int readLimit) {
        source.mark(readLimit);
    }

    @Override
    public synchronized void reset() throws IOException {
        source.reset();
    }

    @Override
    public boolean markSupported() {
        return source.markSupported();
    }
}
