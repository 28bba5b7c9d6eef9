package libs;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A web client session of the HTTP server, kept by id in the server's session map, with the
 * streams and files it holds open until it is destroyed.
 */
public final class SessionEntry {
    /** Sessions by id: the HTTP server's own map, guarded by the map itself. */
    @SuppressWarnings("unchecked")
    public static final Map<String, SessionEntry> sessions = HttpServerHelper.sessions;

    public final String id;
    public final long createdAt = System.currentTimeMillis();
    /** What the session holds open; closed by destroy. */
    public final List<Closeable> resources = new ArrayList<>();

    public SessionEntry(String id) {
        this.id = id;
    }

    /** Closes everything the session holds; one failure does not keep the rest open. */
    public void destroy() {
        synchronized (resources) {
            for (Closeable resource : resources) {
                try {
                    resource.close();
                } catch (Throwable ignored) {
                    // Already closed or broken.
                }
            }
            resources.clear();
        }
    }
}
