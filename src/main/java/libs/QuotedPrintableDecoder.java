package libs;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;

/**
 * Reads the bytes of a quoted-printable content transfer encoding: "=XX" gives the byte with
 * hex value XX, and "=" at the end of a line is a soft break that gives nothing.
 */
public final class QuotedPrintableDecoder extends FilterInputStream {

    private final PushbackInputStream source;

    public QuotedPrintableDecoder(InputStream in) {
        this(new PushbackInputStream(in, 2));
    }

    private QuotedPrintableDecoder(PushbackInputStream source) {
        super(source);
        this.source = source;
    }

    @Override
    public int read() throws IOException {
        while (true) {
            int b = source.read();
            if (b != '=') {
                return b;
            }
            int first = source.read();
            if (first == '\n') {
                continue;
            }
            if (first == '\r') {
                int second = source.read();
                if (second != '\n' && second != -1) {
                    source.unread(second);
                }
                continue;
            }
            if (first == -1) {
                return '=';
            }
            int second = source.read();
            int high = Character.digit(first, 16);
            int low = second == -1 ? -1 : Character.digit(second, 16);
            if (high < 0 || low < 0) {
                // Not an escape: the '=' stands for itself and what followed is read again.
                if (second != -1) {
                    source.unread(second);
                }
                source.unread(first);
                return '=';
            }
            return (high << 4) | low;
        }
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        if (length == 0) {
            return 0;
        }
        int count = 0;
        while (count < length) {
            int b = read();
            if (b == -1) {
                break;
            }
            buffer[offset + count++] = (byte) b;
        }
        return count == 0 ? -1 : count;
    }

    @Override
    public long skip(long n) throws IOException {
        long skipped = 0;
        while (skipped < n && read() != -1) {
            skipped++;
        }
        return skipped;
    }

    @Override
    public boolean markSupported() {
        return false;
    }
}
