package libs;

import com.fenbemex.providers.FileProvider;

/** Addresses served by the app's own FileProvider. */
public final class ProviderPaths {

    private ProviderPaths() {
    }

    /** Whether path is a content address of the FileProvider ("content://" + its authority). */
    public static boolean isProviderPath(String path) {
        return path != null && path.startsWith("content://" + FileProvider.AUTHORITY);
    }
}
