package libs;

/** Starts the local streaming server; see {@link ServerControl#startServer(boolean, boolean, boolean)}. */
public final class LocalServerManager {

    private LocalServerManager() {
    }

    public static void start(boolean bind, boolean restart, boolean notify) {
        ServerControl.startServer(bind, restart, notify);
    }
}
