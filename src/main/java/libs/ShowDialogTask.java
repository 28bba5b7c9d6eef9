/*
 * Shows a FileInfoDialog for the given paths, moving to the UI thread first. Kind 0 posts a copy
 * of this task with kind 1 through runOnUiThread, and any other kind creates and shows the dialog
 * directly, so a kind 0 task can be run from any thread.
 */
package libs;

import java.util.ArrayList;

public final class ShowDialogTask implements Runnable {
    public final byte kind;
    public final com.fenbemex.activities.BaseActivity activity;
    public final BookmarksDrawer dialogInfo;
    public final ArrayList paths;

    public ShowDialogTask(com.fenbemex.activities.BaseActivity activity, BookmarksDrawer dialogInfo, ArrayList paths, byte kind) {
        this.kind = kind;
        this.activity = activity;
        this.dialogInfo = dialogInfo;
        this.paths = paths;
    }

    @Override
    public final void run() {
        ArrayList paths = this.paths;
        BookmarksDrawer dialogInfo = this.dialogInfo;
        com.fenbemex.activities.BaseActivity activity = this.activity;
        switch (this.kind) {
            case 0: {
                activity.runOnUiThread(new ShowDialogTask(activity, dialogInfo, paths, (byte) 1));
                return;
            }
            default: {
                new FileInfoDialog(activity, dialogInfo, paths).show();
                return;
            }
        }
    }
}
