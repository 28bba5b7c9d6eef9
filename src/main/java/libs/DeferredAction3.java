/*
 * Runnable holding one of two deferred actions, picked by the constructor used. With a database it
 * applies the change at the given position unless the delete flag is set. With an activity it
 * shows a progress dialog kept in a static slot that all instances share, and then sets that
 * dialog's click listener.
 */
package libs;

import android.app.Activity;

public final class DeferredAction3 implements Runnable {
    public final byte kind;
    public final boolean flag;
    public final java.lang.Object target;
    public final int value;

    public DeferredAction3(Activity activity, int messageId, boolean indeterminate) {
        this.kind = (byte) 1;
        this.target = activity;
        this.value = messageId;
        this.flag = indeterminate;
    }

    public DeferredAction3(UriDatabase db, boolean delete, int position) {
        this.kind = (byte) 0;
        this.target = db;
        this.flag = delete;
        this.value = position;
    }

    public void run() {
        switch (this.kind) {
            case 0:
                if (!this.flag) {
                    ((UriDatabase) this.target).applyChange(this.value);
                    return;
                }
                return;
            default:
                Activity activity = (Activity) this.target;
                // A dialog that is already showing is kept as it is, and only its click listener
                // is replaced. Otherwise a new dialog is created, which takes the place of any
                // hidden one.
                if (DialogHolder.dialog == null || !DialogHolder.dialog.isShowing()) {
                    DialogHolder.dialog = new ProgressDialog(activity);
                    DialogHolder.dialog.setMessageResource(this.value);
                    DialogHolder.dialog.setProgressIndeterminate(this.flag);
                    DialogHolder.dialog.show();
                }
                DialogHolder.dialog.clickListener = new ClickActionListener2((byte) 4);
                return;
        }
    }
}
