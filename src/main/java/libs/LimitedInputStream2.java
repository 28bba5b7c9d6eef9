/*
 * Reads at most limit bytes from a shared RandomAccessStream and counts them in consumed. Once the
 * limit is reached, it can yield one extra zero byte if trailingEnabled is set. All read variants
 * follow the same rules; skip moves the file pointer directly, and close leaves the underlying
 * stream open.
 */
package libs;

import java.io.IOException;
import java.io.InputStream;

public final class LimitedInputStream2 extends InputStream {
    public RandomAccessStream RandomAccessStream;
    public int limit;
    public int consumed = 0;
    public boolean trailingEnabled = false;

    @Override
    public final void close() {
        // Intentionally left blank
    }

    @Override
    public final int available() {
        int c = this.limit - this.consumed;
        // Once the limit is reached, a pending trailing byte shows up as 1 available byte.
        return c == 0 && this.trailingEnabled ? 1 : c;
    }

    @Override
    public final boolean markSupported() {
        return false;
    }

    public final int readInto(int o, int l, byte[] b) throws IOException {
        int n;
        if (this.limit - this.consumed == 0) {
            if (this.trailingEnabled) {
                this.trailingEnabled = false;
                // The trailing zero is handed out once, then trailingEnabled is cleared so the
                // next read returns -1.
                b[o] = 0;
                n = 1;
            } else {
                n = -1;
            }
        } else {
            // Clamps the request to what is left; for example, with limit 10, consumed 7 and l 8,
            // at most 3 bytes are read.
            l = Math.min(l, this.available());
            n = this.RandomAccessStream.read(b, o, l);
            // Only a positive count advances consumed; a -1 from the stream leaves it unchanged.
            if (n > 0) {
                this.consumed += n;
            }
        }

        return n;
    }

    @Override
    public final int read() throws IOException {
        int n;
        if (this.limit - this.consumed == 0) {
            if (this.trailingEnabled) {
                this.trailingEnabled = false;
                n = 0;
            } else {
                n = -1;
            }
        } else {
            n = this.RandomAccessStream.read();
            if (n >= 0) {
                this.consumed++;
            }
        }
        return n;
    }

    @Override
    public final int read(byte[] b) throws IOException {
        return this.readInto(0, b.length, b);
    }

    @Override
    public final int read(byte[] b, int o, int l) throws IOException {
        return this.readInto(o, l, b);
    }

    @Override
    public final long skip(long n) {
        // n is clamped by available(), and the file pointer moves forward by exactly the clamped
        // count.
        n = Math.min(n, (long) this.available());
        RandomAccessStream raf = this.RandomAccessStream;
        raf.seek(raf.getFilePointer() + n);
        return n;
    }
}
