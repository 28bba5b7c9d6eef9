/*
 * Reads bytes from a BlockStream at a tracked position, pulling more data from the input into it
 * whenever the position reaches past what it holds. Both read methods reset readState and advance
 * position only by what they return.
 */
package libs;

import java.io.IOException;
import java.io.InputStream;

public final class DecryptingInputStream extends PositionedInputStream {

    public BlockStream cipherFile;
    public InputStream input;

    @Override
    public final int read() throws IOException {
        readState = 0;

        int r;
        long afterEof = this.position;

        if (afterEof >= this.cipherFile.size) {
            // Ensure the file size is big enough
            int len = (int) (afterEof - this.cipherFile.size + 1);
            int temp = this.cipherFile.readInto(this.input, len);

            if (temp < len) {
                return -1;
            }
        }

        r = this.cipherFile.readByte(this.position);

        if (r >= 0) {
            this.position++;
        }

        return r;
    }

    @Override
    public final int read(byte[] b, int off, int len) throws IOException {
        readState = 0;
        int r = 0;

        long afterEof = this.position;

        if (afterEof >= this.cipherFile.size) {
            // Ensure the file size is big enough
            int len2 = (int) (afterEof - this.cipherFile.size + len);
            this.cipherFile.readInto(this.input, len2);
        }

        r = this.cipherFile.readBytes(this.position, b, off, len);

        if (r > 0) {
            this.position += r;
        }

        return r;
    }
}
