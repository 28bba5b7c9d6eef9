package libs;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The thread that serves proxy file descriptors handed out by the FileProvider. It starts on the
 * first open; when the last descriptor closes, releaseTask is posted to stop it 30 s later unless
 * another open cancels it first.
 */
public final class ProxyTracker {
    public static final Handler handler = new Handler(Looper.getMainLooper());
    public static final AtomicInteger openCount = new AtomicInteger();
    public static HandlerThread thread;
    public static Handler threadHandler;
    /** Stops the serving thread if no descriptor is open any more. */
    public static final Runnable releaseTask = ProxyTracker::release;

    private ProxyTracker() {
    }

    /** A handler on the serving thread, starting the thread when needed. */
    public static synchronized Handler obtainHandler() {
        if (thread == null || !thread.isAlive()) {
            thread = new HandlerThread("FileProvider");
            thread.start();
            threadHandler = new Handler(thread.getLooper());
        }
        return threadHandler;
    }

    public static synchronized void release() {
        if (openCount.get() <= 0 && thread != null) {
            thread.quitSafely();
            thread = null;
            threadHandler = null;
        }
    }
}
