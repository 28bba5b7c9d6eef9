/*
 * Prints warnings and exception stack traces to a shared PrintStream held by a single static
 * instance, which is set to System.out at class load.
 */
package libs;

import java.io.PrintStream;

public final class ConsoleLogger {
    public static final ConsoleLogger instance;
    public PrintStream out;

    static {
        ConsoleLogger log = new ConsoleLogger();
        log.out = java.lang.System.out;
        instance = log;
    }

    /** The same as {@link #logException}. */
    public static final void log(Exception e) { logException(e); }

    public static final void logException(Exception e) {
        logWarning(e.getMessage());
        // Reads the stream under the instance lock but prints outside it, so printing does not
        // hold the lock.
        ConsoleLogger log = instance;
        PrintStream out;
        synchronized (log) {
            out = log.out;
        }
        e.printStackTrace(out);
    }

    public static final void logWarning(java.lang.String msg) {
        ConsoleLogger log = instance;
        PrintStream out;
        synchronized (log) {
            out = log.out;
        }
        out.println("CyberGarage warning : " + msg);
    }
}
