package libs;

/**
 * A copy that stops at items existing at its target and asks the user what to do: host shows
 * the question, target is the destination, listener hears answers for a pending destination.
 */
public class CopyOperation {
    /** The {@link TaskHost} that shows the questions. */
    public Object host;
    /** The {@link Destination} written into. */
    public Object target;
    /** The {@link ConflictListener} of a pending destination. */
    public Object listener;
    /** The answer the copy goes on with, or null while it waits. */
    public ConflictState state;

    /**
     * Goes on with the answer in state: the waiting copy is woken.
     */
    public synchronized void continueWith(ConflictState state) {
        this.state = state;
        notifyAll();
    }
}
