package libs;

/**
 * Opens paths on one share of a server, and hands a request for another server on to a handler
 * connected there.
 */
public abstract class ForwardHandler {

    /** The log of rerouted connections. */
    public static final Log LOG = new Log();

    /** A handler connected to the server of request. */
    public abstract ForwardHandler reroute(OpenRequest request);

    /** Opens target on this handler's share. */
    public abstract Object open(Object target);

    /** Writes info lines, with "{}" replaced by the argument. */
    public static final class Log {
        public void info(String pattern, Object arg) {
            AppLog.infoTagged("SMB", pattern.replace("{}", String.valueOf(arg)));
        }
    }
}
