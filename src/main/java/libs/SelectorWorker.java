package libs;

import java.io.IOException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * A selector thread: it waits on its selector, runs the tasks posted to it (such as changes to a
 * key's interest set, which must happen on this thread) and runs the Runnable attached to each
 * key that became ready.
 */
public class SelectorWorker implements Runnable {

    /** The selector channels register with. */
    public final Selector selector;

    /** The thread that runs the loop. */
    public final Thread thread;

    /** Tasks waiting to run on the thread. */
    public final ConcurrentLinkedQueue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    /** Cleared to end the loop. */
    public volatile boolean running = true;

    public SelectorWorker(String name) throws IOException {
        this.selector = Selector.open();
        this.thread = new Thread(this, name);
        this.thread.setDaemon(true);
    }

    /**
     * Runs task on the selector thread, waking it if it is waiting.
     */
    public void post(Runnable task) {
        this.tasks.add(task);
        this.selector.wakeup();
    }

    @Override
    public void run() {
        while (this.running) {
            try {
                this.selector.select();
            } catch (IOException e) {
                HubUtils.log(2, "Selector failed", e);
                break;
            }
            Runnable task;
            while ((task = this.tasks.poll()) != null) {
                task.run();
            }
            Iterator<SelectionKey> keys = this.selector.selectedKeys().iterator();
            while (keys.hasNext()) {
                SelectionKey key = keys.next();
                keys.remove();
                Object attachment = key.attachment();
                if (key.isValid() && attachment instanceof Runnable) {
                    ((Runnable) attachment).run();
                }
            }
        }
        try {
            this.selector.close();
        } catch (IOException ignored) {
            // closing anyway
        }
    }
}
