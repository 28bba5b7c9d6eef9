package libs;

/** Whether the HTTP server runs; see {@link HttpServerHelper}. */
public final class HttpServerStatus {

    private HttpServerStatus() {
    }

    public static boolean isRunning() {
        return HttpServerHelper.isRunning();
    }
}
