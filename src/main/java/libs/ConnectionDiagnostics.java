package libs;

/**
 * Holds the one DiagnosticsStore of the SSH server's connections.
 */
public final class ConnectionDiagnostics {

    /** The store shared by every connection of the process. */
    public static final DiagnosticsStore store = new DiagnosticsStore();

    private ConnectionDiagnostics() {
    }
}
