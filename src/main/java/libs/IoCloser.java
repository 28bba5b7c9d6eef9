package libs;

import java.io.Closeable;

/**
 * Closes streams whose close failure nobody can act on.
 */
public final class IoCloser {

    private IoCloser() {
    }

    /** Closes {@code closeable}, ignoring null and any exception. */
    public static void closeSilently(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception ignored) {
        }
    }
}
