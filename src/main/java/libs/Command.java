package libs;

/**
 * An action run with a list of arguments, as a callback from dialogs, tasks and listeners; the
 * names it answers to are those of {@link Action3}.
 */
public interface Command extends Action3 {

    /** Runs the action with one argument, the event or message to handle. */
    default boolean handle(java.lang.Object message) {
        return execute(message);
    }

    /** Runs the action with the number of the task just queued. */
    default boolean start(int taskId) {
        return execute(taskId);
    }
}
