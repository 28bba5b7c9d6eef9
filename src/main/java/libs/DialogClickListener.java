package libs;

import android.app.Activity;
import android.widget.EditText;

public final class DialogClickListener implements android.view.View.OnClickListener {

    /**
     * {@code BookmarksDrawer}
     */
    public final BookmarksDrawer host;
    /**
     * {@code FileInfo}
     */
    public final FileInfo callback;
    public final boolean allowEmpty;
    public final boolean multiline;
    public final int mode;
    /**
     * {@code MessageDialog}
     */
    public final MessageDialog dialog;

    public DialogClickListener(final BookmarksDrawer host, final FileInfo callback, final boolean allowEmpty, final boolean multiline, final int mode, final MessageDialog dialog) {
        this.host = host;
        this.callback = callback;
        this.allowEmpty = allowEmpty;
        this.multiline = multiline;
        this.mode = mode;
        this.dialog = dialog;
    }

    //
    // android.view.View.OnClickListener
    //

    @Override
    public final void onClick(final android.view.View v) {
        final EditText e = (EditText) OptionDialog.findView(v, StringResourceIds.enter_key);
        final Activity activity = host.activity;
        // On empty input the method returns early and leaves the dialog open for correction.
        if (OptionDialog.isInputEmpty(activity, e, StringResourceIds.enter_key)) {
            return;
        }
        // Called on the UI thread, runOnUiThread runs the runnable at once, so the text is applied
        // before the dialog is dismissed.
        activity.runOnUiThread(new ApplyTextRunnable(host, callback, e, allowEmpty, multiline, mode));
        dialog.dismiss();
    }

}
