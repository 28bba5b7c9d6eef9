/*
 * Passes reads through from the wrapped stream while copying each byte read into a side target.
 * The target is a Digest when mode is 0 and a BufferedBuffer otherwise, cast on every read.
 */
package libs;

import java.io.FilterInputStream;
import java.io.IOException;

public final class TeeInputStream extends FilterInputStream {
    public final byte mode;
    public final Object target;

    /**
     * obj must match the type expected for b, or the first read throws ClassCastException.
     */
    public TeeInputStream(FilterInputStream filterInputStream, Object obj, byte b) {
        super(filterInputStream);
        this.mode = b;
        this.target = obj;
    }

    @Override
    public final int read() throws IOException {
        switch (this.mode) {
            case 0:
                int read = this.in.read();
                // -1 marks end of stream and is not forwarded.
                if (read >= 0) {
                    ((Digest) this.target).updateByte((byte) read);
                }
                return read;
            default:
                int read2 = this.in.read();
                if (read2 >= 0) {
                    ((BufferedBuffer) this.target).writeByte((byte) read2);
                }
                return read2;
        }
    }

    @Override
    public final int read(byte[] bArr, int i, int i2) throws IOException {
        switch (this.mode) {
            case 0:
                int read = this.in.read(bArr, i, i2);
                // Only a positive count is hashed.
                if (read > 0) {
                    ((Digest) this.target).update(bArr, i, read);
                }
                return read;
            default:
                int read2 = this.in.read(bArr, i, i2);
                // Unlike mode 0, a zero count still reaches update, with length zero.
                if (read2 >= 0) {
                    ((BufferedBuffer) this.target).update(bArr, i, read2);
                }
                return read2;
        }
    }
}
