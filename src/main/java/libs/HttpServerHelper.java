package libs;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import java.io.Closeable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The state of the HTTP server, kept in statics as the HTTP service sets it: whether it runs,
 * its settings, address and server, its sessions and the client connections it holds.
 */
public final class HttpServerHelper {
    /** The HTTP widget's id, also the extra the service checks. */
    public static final int WIDGET_ID = 132466;

    /** The settings of the HTTP server (type 1). */
    public static final ServerManager serverManager = new ServerManager();
    /** Sessions of the web client by id; guarded by the map itself. */
    public static final Map sessions = new HashMap();
    /** Connections of clients still open. */
    private static final List<Closeable> clients = new ArrayList<>();

    /** Set when a start begins, cleared when the service is destroyed. */
    public static volatile boolean running;
    /** Set while the service is up and its address is known. */
    public static volatile boolean ready;
    /** The server's address, such as "http://192.168.1.2:8080". */
    public static volatile String serverUrl;
    /** The running server, if any. */
    public static volatile HttpServerBase server;

    /** Whether the HTTP server has been started and not yet stopped. */
    public static boolean isRunning() {
        return running;
    }

    /** The client connections held, to count or close; a copy. */
    public static List<Closeable> getClients() {
        synchronized (clients) {
            return new ArrayList<>(clients);
        }
    }

    /** Keeps a client connection until {@link #closeClients()}. */
    public static void addClient(Closeable client) {
        synchronized (clients) {
            clients.add(client);
        }
    }

    /** Closes and forgets every client connection held. */
    public static void closeClients() {
        List<Closeable> copy;
        synchronized (clients) {
            copy = new ArrayList<>(clients);
            clients.clear();
        }
        for (Closeable client : copy) {
            try {
                client.close();
            } catch (Throwable ignored) {
            }
        }
    }

    /** Shows whether the HTTP server runs on the widget. */
    public static void updateWidget(Context context, AppWidgetManager manager, int widgetId, boolean running) {
        Asn1Tag.updateServerWidget(context, manager, widgetId, running, UiResourceIds.widget_http,
                "http", WIDGET_ID, ResourceIds2.widget_http_toggle, ResourceIds2.widget_http_switch);
    }
}
