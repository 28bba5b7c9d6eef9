package libs;

import java.util.HashSet;

/**
 * The local HTTP servers the app runs, each guarded by its own lock: the main and C locale
 * servers, the temp server with the ids it holds, and the timed and untimed file servers.
 */
public abstract class LocalServers {
    public static final Object serverLock = new Object();
    public static final Object cServerLock = new Object();
    public static final Object tempServerLock = new Object();
    public static final Object timedLock = new Object();
    public static final Object untimedLock = new Object();

    public static HttpServerBase server;
    public static boolean serverRunning;
    public static HttpServerBase cServer;
    public static HttpServerBase tempServer;

    /** Ids of the temp entries served while the temp server runs; each is released on stop. */
    public static final HashSet<Integer> tempEntries = new HashSet<>();

    /** Serves files for a limited time (30 s per start). */
    public static final HttpServerBase timedServer = new LocalServer();
    /** Serves files without a time limit. */
    public static final HttpServerBase untimedServer = new LocalServer();

    /** Drops the HLS session held under the temp entry id, if any. */
    public static void release(Integer id) {
        LocalServer.sessions.remove(String.valueOf(id));
    }
}
