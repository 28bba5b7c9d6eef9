package libs;

/**
 * A layout update posted once movement has stopped. Kind 7 brings the browse screen's bars back
 * into place ({@link ActivityHolder3#restoreLayout}), which also clears the pending movement.
 */
public final class UpdateTask implements Runnable {
    public final Object target;
    public final byte kind;

    public UpdateTask(Object target, byte kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 7) {
            ((ActivityHolder3) target).restoreLayout();
        }
    }
}
