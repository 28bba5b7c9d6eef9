package libs;

/**
 * Facts about the app's HTTP server.
 */
public final class HttpServerInfo {

    /** The server's name as shown to the user. */
    public static final java.lang.String name = "HTTP";

    private HttpServerInfo() {
    }
}
