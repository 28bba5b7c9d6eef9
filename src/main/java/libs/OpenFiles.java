package libs;

import android.os.Handler;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The open-descriptor count of {@link ProxyTracker} under the names some callers use: the same
 * counter and handler, and the task that releases the serving thread.
 */
public final class OpenFiles {
    public static final AtomicInteger openCount = ProxyTracker.openCount;
    public static final Handler handler = ProxyTracker.handler;
    public static final CleanupTask cleanup = new CleanupTask();

    private OpenFiles() {
    }
}
