package libs;

/**
 * The small actions of ActionRunnable under the name some callers use: runs the action with that
 * code on the target object.
 */
public final class ChannelAction implements Runnable {
    public final ActionRunnable action;

    public ChannelAction(Object target, byte code) {
        this.action = new ActionRunnable(target, code);
    }

    @Override
    public void run() {
        action.run();
    }
}
