package libs;

/**
 * The small actions of CloseTask under the name some callers use: runs the action with that code
 * on the target object.
 */
public final class PlayerTask2 extends CloseTask {

    public PlayerTask2(Object target, byte action) {
        super(target, action);
    }
}
