package libs;

import android.view.View;

/** The progress dialog of the running action, as the file operations see it. */
public interface ProgressUi {

    /**
     * Shows the progress views of the running action's dialog and redraws them, from any
     * thread. Does nothing when no dialog is shown.
     */
    static void refresh() {
        final ProgressDialog dialog = DialogHolder.dialog;
        if (dialog == null || dialog.contentView == null) {
            return;
        }
        dialog.contentView.post(() -> {
            if (dialog.contentView.getVisibility() != View.VISIBLE) {
                dialog.initViews(true);
            }
            dialog.contentView.invalidate();
        });
    }
}
