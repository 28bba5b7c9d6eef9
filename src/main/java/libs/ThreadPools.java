package libs;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The shared executors: {@link #BACKGROUND} runs short background jobs (a signature check, a
 * reply to a server) each on a pooled daemon thread, made as needed and ended after a minute idle.
 */
public final class ThreadPools {
    public static final ExecutorService BACKGROUND = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L,
            TimeUnit.SECONDS, new SynchronousQueue<>(), new NamedThreadFactory("Background", true));

    private ThreadPools() {
    }
}
