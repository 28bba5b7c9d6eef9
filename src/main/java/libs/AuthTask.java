package libs;

/**
 * A piece of work of the SSH server that belongs to one connection or session (its owner, by
 * which the server queues and orders it). Subclasses override run or execute; each hands on to
 * the other, so either name runs the work.
 */
public abstract class AuthTask implements Runnable {

    /** The connection, session or job the task belongs to. */
    public final TaskOwner owner;

    public AuthTask(TaskOwner owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        execute();
    }

    /** Another name of run. */
    public void execute() {
        run();
    }

    /** The connection, session or job the task belongs to. */
    public TaskOwner getOwner() {
        return owner;
    }
}
