package libs;

/**
 * A settings background job by kind, under the name the settings screen uses; the work is that
 * of {@link ActionRunnable5} of the same kind (20 processes the log files, 22 clears the stored
 * package rows).
 */
public final class SettingsRunnable implements Runnable {
    public final ActionRunnable5 action;

    public SettingsRunnable(byte kind) {
        this.action = new ActionRunnable5(kind);
    }

    @Override
    public void run() {
        action.run();
    }
}
