package libs;

import java.util.concurrent.TimeUnit;

/**
 * A thread that releases one owner's resources, run as a JVM shutdown hook or started at once:
 * kind 0 closes a log file writer, 1 shuts down a service hub's pool and waits up to 30 seconds
 * for running tasks, 2 closes a server's context.
 */
public final class ShutdownHook extends Thread {
    public final Object owner;
    public final byte kind;

    public ShutdownHook(Object owner, byte kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void run() {
        try {
            switch (kind) {
                case 0:
                    ((RotatingFileLogger) owner).close();
                    break;
                case 1:
                    ServiceHub hub = (ServiceHub) owner;
                    hub.getExecutor().shutdown();
                    hub.getExecutor().awaitTermination(30, TimeUnit.SECONDS);
                    break;
                default:
                    if (owner instanceof AutoCloseable) ((AutoCloseable) owner).close();
                    break;
            }
        } catch (Throwable e) {
            AppLog.errorFormat("SHUTDOWN", "HOOK", StringUtils2.errorText(e));
        }
    }
}
