/*
 * Passes reads through to the wrapped source and tallies in bytesRead how many bytes they
 * delivered.
 */
package libs;

import java.io.IOException;
import java.io.InputStream;

public final class CountingInputStream extends VerifiedInputStream {
    public int bytesRead;

    public CountingInputStream(InputStream inputStream) {
        super(inputStream);
    }

    @Override
    public final int read() throws IOException {
        int read = this.source.read();
        // read() returns -1 at end of stream, which is not counted.
        if (read >= 0) {
            this.bytesRead++;
        }
        return read;
    }

    @Override
    public final int read(byte[] buffer, int offset, int length) throws IOException {
        int read = this.source.read(buffer, offset, length);
        // -1 and 0 are skipped; a 512-byte read adds 512.
        if (read > 0) {
            this.bytesRead += read;
        }
        return read;
    }
}
