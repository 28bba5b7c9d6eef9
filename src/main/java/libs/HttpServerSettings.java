package libs;

/** The state a deep link's "trigger" toggles for the HTTP server: true stops it. */
public final class HttpServerSettings {

    private HttpServerSettings() {
    }

    /** Whether the HTTP server runs. */
    public static boolean http() {
        return HttpServerHelper.isRunning();
    }
}
