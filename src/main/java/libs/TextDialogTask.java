/*
 * Builds and shows a metadata MessageDialog when run. The constructor used sets the mode: the one
 * taking the activity second gives mode 1, the other gives mode 0. Mode 0 shows the dialog on
 * AppContext.currentActivity and mode 1 on the stored activity. In both modes an edit-tag button
 * appears only when canEdit and allowCopy are both true, a copy button is added, and the text is
 * set as the content before show.
 */
package libs;

import android.app.Activity;
import android.text.Editable;

import com.fenbemex.activities.BaseActivity;

public final class TextDialogTask implements Runnable {
    public final byte mode;
    public final DialogHost owner;
    public final Activity activity;
    public final boolean canEdit;
    public final boolean allowCopy;
    public final FileInfo callback;
    public final Action4 listener;
    public final Editable text;

    public TextDialogTask(DialogHost owner, Activity activity, boolean canEdit, boolean allowCopy, FileInfo callback, Action4 listener, Editable text) {
        // Mode 1 uses the stored activity for the dialog and ActionClickListener4 mode 2 with
        // DialogButtonListener mode 7.
        this.mode = 1;
        this.owner = owner;
        this.activity = activity;
        this.canEdit = canEdit;
        this.allowCopy = allowCopy;
        this.callback = callback;
        this.listener = listener;
        this.text = text;
    }

    /**
     * Mode 0 uses ActionClickListener4 mode 0 with DialogButtonListener mode 4.
     */
    public TextDialogTask(DialogHost owner, boolean canEdit, boolean allowCopy, FileInfo callback, Activity activity, Action4 listener, Editable text) {
        this.mode = 0;
        this.owner = owner;
        this.canEdit = canEdit;
        this.allowCopy = allowCopy;
        this.callback = callback;
        this.activity = activity;
        this.listener = listener;
        this.text = text;
    }

    @Override
    public final void run() {
        int labelId;
        byte listenerMode;
        MessageDialog dialog;
        switch (this.mode) {
            case 0:
                // shown on the app's current activity
                DialogHost owner = this.owner;
                owner.getClass();
                FileGridView gridView = BaseActivity.holder;
                BaseActivity contextActivity = AppContext.currentActivity;
                dialog = new MessageDialog(contextActivity == null ? contextActivity : contextActivity, ResHelper.getString(StringResourceIds.metadata), null, 0);
                // Without both flags the OK button is hidden, so the dialog offers only copy and
                // cancel.
                if (this.canEdit && this.allowCopy) {
                    dialog.setOkLabelById(StringResourceIds.edit_tag);
                    dialog.okListener = new ActionClickListener4(owner, dialog, this.callback, this.activity, this.listener, (byte) 0);
                } else {
                    dialog.setOkVisible(false);
                }
                labelId = StringResourceIds.copy;
                listenerMode = 4;
                break;
            default:
                dialog = new MessageDialog(this.activity, ResHelper.getString(StringResourceIds.metadata), null, 0);
                if (this.canEdit && this.allowCopy) {
                    dialog.setOkLabelById(StringResourceIds.edit_tag);
                    dialog.okListener = new ActionClickListener4(this.owner, dialog, this.callback, this.activity, this.listener, (byte) 2);
                } else {
                    dialog.setOkVisible(false);
                }
                labelId = StringResourceIds.copy;
                listenerMode = 7;
                break;
        }
        // The copy button's listener mode comes from the branch: 4 for mode 0 and 7 for mode 1.
        dialog.addButton(labelId, new DialogButtonListener(dialog, listenerMode));
        dialog.setContent(StringResourceIds.metadata, this.text, true, -1);
        dialog.show();
    }
}
