package libs;

/**
 * A piece of work waiting in a {@link TaskQueue}; a worker takes it and runs it.
 */
public interface QueueItem extends Runnable {
}
