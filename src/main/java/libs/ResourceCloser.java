package libs;

import java.io.Closeable;
import java.io.IOException;

/** Closes resources where a failure to close changes nothing for the caller. */
public final class ResourceCloser {

    private ResourceCloser() {
    }

    /** Closes the resource (when not null), ignoring an IOException. */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
            // nothing to do: the resource is no longer used
        }
    }
}
