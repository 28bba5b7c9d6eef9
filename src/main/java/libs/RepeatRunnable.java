package libs;

/**
 * The small actions of DispatchTask under the name some callers use: runs the task with that
 * code on the target object.
 */
public final class RepeatRunnable extends DispatchTask {

    public RepeatRunnable(Object target, byte taskId) {
        super(target, taskId);
    }
}
