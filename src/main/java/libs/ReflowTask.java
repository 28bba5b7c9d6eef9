package libs;

/**
 * Runs on the UI thread around a background layout of the editor's text: 0 shows the layout's
 * progress dialog (a long text is being laid out), 1 hides it (the layout is done).
 */
public final class ReflowTask implements Runnable {
    public final EditorLayout layout;
    public final byte kind;

    public ReflowTask(EditorLayout layout, byte kind) {
        this.layout = layout;
        this.kind = kind;
    }

    @Override
    public void run() {
        CircleProgressDialog dialog = layout.progressDialog;
        if (kind == 0) {
            if (!dialog.isShowing()) {
                dialog.show();
            }
        } else if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
