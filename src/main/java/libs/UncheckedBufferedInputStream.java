package libs;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A buffered input stream over another stream. Its available declares no IOException: an I/O
 * error still leaves it, undeclared.
 */
public class UncheckedBufferedInputStream extends BufferedInputStream {

    /**
     * Buffers {@code in} with the default buffer size (8 KiB).
     */
    public UncheckedBufferedInputStream(InputStream in) {
        super(in);
    }

    /**
     * Buffers {@code in} with a buffer of {@code size} bytes.
     */
    public UncheckedBufferedInputStream(InputStream in, int size) {
        super(in, size);
    }

    /** The bytes that can be read without blocking; an I/O error is thrown on undeclared. */
    @Override
    public synchronized int available() {
        try {
            return super.available();
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
