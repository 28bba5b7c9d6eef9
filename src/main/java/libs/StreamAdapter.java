/*
 * Presents a ReflectiveFileAccess as an InputStream, with each read and skip done while holding
 * the stream's lock.
 */
package libs;

import java.io.InputStream;

public final class StreamAdapter extends InputStream {
    public final ReflectiveFileAccess source;

    public StreamAdapter(ReflectiveFileAccess source) {
        this.source = source;
    }

    @Override
    public final synchronized int read() {
        // Single-byte reads go through a reflective "read" call whose result must be an Integer.
        return ((Integer) this.source.reflectCall("read", null, null)).intValue();
    }

    @Override
    public final synchronized int read(byte[] buffer, int offset, int length) {
        return this.source.read(buffer, offset, length);
    }

    @Override
    public final long skip(long n) {
        synchronized (this) {
            if (n < 0) {
                throw new IllegalArgumentException("invalid negative value");
            }
            // skipBytes takes an int, so larger counts are skipped in chunks; n = 3,000,000,000
            // skips 2,147,483,647 and then 852,516,353.
            while (n > 2147483647L) {
                this.source.skipBytes(Integer.MAX_VALUE);
                n -= 2147483647L;
            }
            return (long) this.source.skipBytes((int) n);
        }
    }
}
