package libs;

/**
 * Runs one job of {@link ActionRunnable5} chosen by its id (19 is the log writer loop).
 */
public final class SwitchRunnable implements Runnable {
    public final byte actionId;

    public SwitchRunnable(byte actionId) {
        this.actionId = actionId;
    }

    @Override
    public void run() {
        new ActionRunnable5(actionId).run();
    }
}
