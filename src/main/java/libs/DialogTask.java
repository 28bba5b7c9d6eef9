package libs;

/**
 * Closes a dialog on the UI thread once the work it started is under way (kind 16).
 */
public final class DialogTask implements Runnable {
    public final MessageDialog dialog;
    public final byte kind;

    public DialogTask(MessageDialog dialog, byte kind) {
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
