package libs;

/**
 * The listing filter a task's start submits for the request's path (see ExecuteTask): it carries
 * the id of the task that lists and, as {@link ItemType} does, accepts no entry of its own, so
 * the listing only opens the path with the key the task made current.
 */
public final class TaskIdAction extends ItemType {
    /** Id of the task the listing is for. */
    public final String taskId;
    /** Kind of filter, as the caller gives it. */
    public final byte kind;

    public TaskIdAction(String taskId, byte kind) {
        this.taskId = taskId;
        this.kind = kind;
    }
}
