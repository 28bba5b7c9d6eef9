package libs;

import java.io.OutputStream;
import java.util.zip.CheckedOutputStream;
import java.util.zip.Checksum;

/**
 * Writes an entry's data to the stream below while updating the entry's checksum with it.
 */
public final class ChecksumOutputStream extends CheckedOutputStream {
    public ChecksumOutputStream(Checksum checksum, OutputStream out) {
        super(out, checksum);
    }

    /** The stream the data goes to. */
    public OutputStream target() {
        return out;
    }
}
