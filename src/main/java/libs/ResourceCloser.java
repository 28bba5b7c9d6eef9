package libs;

/** Closes resources where a failure to close changes nothing for the caller. */
public final class ResourceCloser {

    private ResourceCloser() {
    }

    /** Closes the resource (when not null), ignoring an IOException. */
    public static void closeQuietly(AutoCloseable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception ignored) {
            // nothing to do: the resource is no longer used
        }
    }
}
