/*
 * Collects bytes in a fixed-size array and passes them to the wrapped stream in blocks. The writes
 * and flush are synchronized on the instance, and flush empties the array before flushing the
 * wrapped stream.
 */
package libs;

import java.io.IOException;
import java.io.OutputStream;

public final class BufferedOutput extends ChunkedOutputStream {
    public final byte[] buffer;
    public int count = 0;

    public BufferedOutput(OutputStream outputStream, int i) {
        super(outputStream);
        if (i <= 0) {
            ErrorLog.error("Buffer size <= 0");
            // Throwing null raises a NullPointerException, so a size of zero or less fails
            // construction after it is logged.
            throw null;
        }
        this.buffer = new byte[i];
    }

    public final void flushBuffer() throws IOException {
        if (this.count > 0) {
            this.out.write(this.buffer, 0, this.count);
            this.count = 0;
        }
    }

    @Override
    public final synchronized void flush() throws IOException {
        flushBuffer();
        this.out.flush();
    }

    @Override
    public final synchronized void write(int i) throws IOException {
        if (this.count >= this.buffer.length) {
            flushBuffer();
        }
        byte[] bArr = this.buffer;
        int i2 = this.count;
        this.count = i2 + 1;
        bArr[i2] = (byte) i;
    }

    @Override
    public final synchronized void write(byte[] bArr, int i, int i2) throws IOException {
        // A block at least as large as the whole buffer skips the buffer. Pending bytes are
        // flushed first so that byte order is kept.
        if (i2 >= this.buffer.length) {
            flushBuffer();
            this.out.write(bArr, i, i2);
        } else {
            // With a buffer of 8, a count of 5 and a write of 4 bytes, 4 exceeds the 3 free bytes.
            // The buffer is flushed, then the block is copied and count becomes 4.
            if (i2 > this.buffer.length - this.count) {
                flushBuffer();
            }
            System.arraycopy(bArr, i, this.buffer, this.count, i2);
            this.count += i2;
        }
    }
}
