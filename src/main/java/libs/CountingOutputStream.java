/*
 * Forwards each written byte to a ByteBuffer2 sink and adds the number of bytes written to the
 * public count, which starts at zero.
 */
package libs;

import java.io.IOException;
import java.io.OutputStream;

public final class CountingOutputStream extends OutputStream {

    public int count = 0;
    public final ByteBuffer2 sink;

    public CountingOutputStream(ByteBuffer2 sink) {
        this.sink = sink;
    }

    @Override // java.io.OutputStream
    public final void write(int b) {
        this.sink.write(b);
        this.count++;
    }

    @Override // java.io.OutputStream
    public final void write(byte[] buffer) throws IOException {
        this.sink.write(buffer);
        this.count += buffer.length;
    }

    @Override // java.io.OutputStream
    public final void write(byte[] buffer, int offset, int length) {
        this.sink.write(buffer, offset, length);
        // Adds length rather than buffer.length, because only the given slice is forwarded.
        this.count += length;
    }
}
