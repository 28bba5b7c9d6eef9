package libs;

/**
 * Work posted on the handler of a task host: runs the action there, on the host's thread.
 */
public final class PostedRunnable implements Runnable {
    public final TaskHost host;
    public final Runnable action;
    public final byte kind;

    public PostedRunnable(TaskHost host, Runnable action, byte kind) {
        this.host = host;
        this.action = action;
        this.kind = kind;
    }

    @Override
    public void run() {
        action.run();
    }
}
