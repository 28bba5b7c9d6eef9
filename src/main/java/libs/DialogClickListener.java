/*
 * Handles clicks for two kinds of dialog, chosen by the constructor used; a non-null searchDialog
 * selects date mode. In date mode a click opens a date picker seeded from the field's tag. Picking
 * writes the time back into the tag and the text, and clearing resets both. In text mode the click
 * finds the entry field and stops when it is empty. Otherwise it posts an ApplyTextRunnable to the
 * UI thread and then dismisses the dialog.
 */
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
    /**
     * allowEmpty, multiline and mode are only handed on to ApplyTextRunnable in text mode; the
     * date constructor stores its kind byte in mode.
     */
    public final boolean allowEmpty;
    public final boolean multiline;
    public final int mode;
    /**
     * {@code MessageDialog}
     */
    public final MessageDialog dialog;

    /** The search dialog whose date fields this listener serves (kind 10), or null. */
    public final SearchDialog searchDialog;

    public DialogClickListener(final BookmarksDrawer host, final FileInfo callback, final boolean allowEmpty, final boolean multiline, final int mode, final MessageDialog dialog) {
        this.host = host;
        this.callback = callback;
        this.allowEmpty = allowEmpty;
        this.multiline = multiline;
        this.mode = mode;
        this.dialog = dialog;
        this.searchDialog = null;
    }

    /**
     * A listener of the search dialog's "before" and "after" fields: a click asks for a date,
     * kept in the field's tag as milliseconds and shown formatted; clearing it unsets it.
     */
    public DialogClickListener(final SearchDialog searchDialog, final byte kind) {
        // The text-mode fields stay null, so onClick must take the searchDialog branch for these
        // instances.
        this.host = null;
        this.callback = null;
        this.allowEmpty = false;
        this.multiline = false;
        this.mode = kind;
        this.dialog = null;
        this.searchDialog = searchDialog;
    }

    //
    // android.view.View.OnClickListener
    //

    @Override
    public final void onClick(final android.view.View v) {
        if (searchDialog != null) {
            final android.widget.TextView field = (android.widget.TextView) v;
            // The tag holds the time in milliseconds, as written by the callbacks below; -1 is the
            // fallback value given to parseLongOr.
            final long time = AppContext.parseLongOr(-1, String.valueOf(field.getTag()));
            PickerDialogs.show(searchDialog.activity, StringResourceIds.ok, time, new Action3() {
                @Override
                public boolean execute(Object... args) {
                    long picked = (Long) args[0];
                    field.setTag(picked);
                    field.setText(searchDialog.dateFormat.format(picked));
                    return true;
                }
            }, new Action3() {
                @Override
                public boolean execute(Object... args) {
                    // Clearing stores 0, not -1, in the tag and shows the not-specified text.
                    field.setTag(0L);
                    field.setText(searchDialog.notSpecified);
                    return true;
                }
            }, StringResourceIds.clear, StringResourceIds.date, true);
            return;
        }
        final EditText e = (EditText) OptionDialog.findView(v, StringResourceIds.enter_key);
        final Activity activity = host.activity;
        // On empty input the method returns before posting anything, so the dialog stays open.
        if (OptionDialog.isInputEmpty(activity, e, StringResourceIds.enter_key)) {
            return;
        }
        // The runnable is queued before dismiss, so it still reads the EditText and the other
        // values captured at this point.
        activity.runOnUiThread(new ApplyTextRunnable(host, callback, e, allowEmpty, multiline, mode));
        dialog.dismiss();
    }

}
