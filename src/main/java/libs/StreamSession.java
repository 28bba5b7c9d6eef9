package libs;

import java.util.concurrent.Semaphore;

/**
 * A session that lets a fixed number of streams run at once: each stream takes a permit of
 * {@link #semaphore} and gives it back when it is done.
 */
public final class StreamSession {
    public final Semaphore semaphore;

    public StreamSession(int permits) {
        this.semaphore = new Semaphore(permits);
    }
}
