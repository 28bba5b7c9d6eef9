/*
 * Configures an HTTP server bound to the loopback address, on a port fixed when the class loads. A
 * static session map is shared by all threads and instances.
 */
package libs;

import java.util.concurrent.ConcurrentHashMap;

public final class LocalServer extends HttpServerBase
{
    public static LocalServer instance;
    public static final ConcurrentHashMap sessions;
    public static final int port2;
    public final java.lang.String baseUrl;
    public static final java.lang.Object lock = new java.lang.Object();
    
    static {
        final AppContext context = AppContext.instance;
        // The port is 4257, 34258 or 34259, depending on which AddonRegistry state holds, checked
        // in that order.
        port2 = (AddonRegistry.isStateZero() ? 4257 : (AddonRegistry.isStateOne() ? 34258 : 34259));
        sessions = new ConcurrentHashMap();
    }
    
    /** Same as {@link LinkProvider#get(boolean, boolean, boolean)}: links to files this server serves. */
    public static LinkProvider get(boolean network, boolean withPort, boolean secure) { return LinkProvider.get(network, withPort, secure); }

    public LocalServer() {
        super("127.0.0.1", "http://127.0.0.1", LocalServer.port2, false, null, "basic");
        this.baseUrl = IntFormatter.format(LocalServer.port2, "http://127.0.0.1:");
    }
}
