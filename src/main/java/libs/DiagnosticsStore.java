package libs;

import java.util.HashMap;

/**
 * What the SSH server keeps about its open connections for diagnosis: the monitor of each
 * connection under its session id, and the log file written for each monitor. Callers change
 * both maps under this store's lock.
 */
public final class DiagnosticsStore {

    /** Each connection's SshClientConnection, under its session id as a string. */
    public final HashMap managers = new HashMap();

    /** The log files of the monitors. */
    public final LogRegistry logRegistry = new LogRegistry();

    /**
     * The log file written for each connection monitor.
     */
    public static final class LogRegistry {

        /** Each monitor's RotatingFileLogger, under the SshClientConnection it logs. */
        public final HashMap loggers = new HashMap();
    }
}
