package libs;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes named threads. Built from a name, it gives that name and the daemon flag to every
 * thread; built from a kind, it names the thread after the pool that kind stands for and numbers
 * it, and the thread runs at background priority.
 */
public final class NamedThreadFactory implements ThreadFactory {
    public final String name;
    public final boolean daemon;
    public final byte KIND;
    public final AtomicInteger count = new AtomicInteger();

    public NamedThreadFactory(String name, boolean daemon) {
        this.name = name;
        this.daemon = daemon;
        this.KIND = -1;
    }

    public NamedThreadFactory(byte kind) {
        this.KIND = kind;
        this.daemon = false;
        switch (kind) {
            case 2:
                this.name = "FolderMetadata";
                break;
            case 3:
                this.name = "GridItemIO";
                break;
            case 4:
                this.name = "ServiceHub";
                break;
            case 5:
                this.name = "ThumbWorker";
                break;
            case 6:
                this.name = "ThumbPool";
                break;
            case 7:
                this.name = "ThumbStore";
                break;
            default:
                this.name = "Worker";
                break;
        }
    }

    @Override
    public Thread newThread(Runnable runnable) {
        if (KIND < 0) {
            Thread thread = new Thread(runnable, name);
            thread.setDaemon(daemon);
            return thread;
        }
        Thread thread = new Thread(() -> {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            runnable.run();
        }, name + "-" + count.incrementAndGet());
        thread.setDaemon(daemon);
        return thread;
    }
}
