/*
 * Handles a click on one of two dialogs, choosing what to do by the mode byte that each
 * constructor sets. Mode 0 accepts a key from the text field, either storing it as a new key or
 * checking it against the stored hash, then marks the app unlocked, opens the item in the grid and
 * dismisses the dialog. Mode 1 reads a name, a count and optional permissions from the dialog,
 * then starts a ScanTask on a new InterruptibleThread. Fields typed Object hold different classes
 * per mode, and onClick casts them back.
 */
package libs;

import android.view.View;
import android.widget.EditText;

import com.fenbemex.AppImpl;
import com.fenbemex.activities.BrowseActivity;
import com.fenbemex.widgets.MiEditText;

public final class BrowseDialogClickListener implements View.OnClickListener {
    /**
     * 0 when built by the first constructor, 1 by the second; onClick sends any non-zero value to
     * the second branch.
     */
    public final byte mode;
    /**
     * BrowseActivity in mode 0, BookmarksDrawer in mode 1.
     */
    public final java.lang.Object context;
    public final EditText text;
    /**
     * Mode 0: the typed key is stored as a new key. Mode 1: a permissions field is read.
     */
    public final boolean flag;
    /**
     * Repaintable in mode 0, Action3 in mode 1.
     */
    public final java.lang.Object target;
    public final FileGridView item;
    public final java.lang.String path;
    public final MessageDialog dialog;

    public BrowseDialogClickListener(EditText editText, BrowseActivity context, java.lang.String path, MessageDialog dialog, Repaintable repaintable, FileGridView fileMetadata, boolean flag) {
        this.mode = (byte) 0;
        this.context = context;
        this.text = editText;
        this.flag = flag;
        this.target = repaintable;
        this.item = fileMetadata;
        this.path = path;
        this.dialog = dialog;
    }

    public BrowseDialogClickListener(BookmarksDrawer bookmarksDrawer, MiEditText miEditText, boolean flag, MessageDialog messageDialog, java.lang.String path, FileGridView fileMetadata, Action3 action3) {
        this.mode = (byte) 1;
        this.context = bookmarksDrawer;
        this.text = miEditText;
        this.flag = flag;
        this.dialog = messageDialog;
        this.path = path;
        this.item = fileMetadata;
        this.target = action3;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        java.lang.Object target = this.target;
        boolean flag = this.flag;
        EditText editText = this.text;
        java.lang.Object owner = this.context;
        switch (this.mode) {
            case 0:
                BrowseActivity context = (BrowseActivity) owner;
                Repaintable repaintable = (Repaintable) target;
                ThreadGroup threadGroup = BrowseActivity.threadGroup;
                java.lang.String key = java.lang.String.valueOf(editText.getText());
                // A blank new key is refused. Otherwise the MD5 hash of its UTF-8 bytes replaces
                // the stored hash, so the comparison below then matches for the same key.
                if (flag) {
                    if (StringUtils.isBlank(key)) {
                        Toaster.show(StringResourceIds.enter_new_key);
                        return;
                    } else {
                        java.lang.String keyHash = HashUtils.hashBytes("MD5", StringUtils.toBytesSafely(key, CharsetHolder.UTF8));
                        AppImpl.preferences.setKeyHash(keyHash);
                    }
                }
                // A locked Repaintable skips the key check. Otherwise the typed key's hash must
                // equal the stored one, and each failure shows a message and returns with the
                // dialog still open.
                if (!repaintable.locked) {
                    if (StringUtils.isBlank(key)) {
                        Toaster.show(StringResourceIds.enter_key);
                        return;
                    } else if (!HashUtils.hashBytes("MD5", StringUtils.toBytesSafely(key, CharsetHolder.UTF8)).equals(AppImpl.preferences.getKeyHash())) {
                        Toaster.show(StringResourceIds.wrong_key);
                        return;
                    }
                }
                // Reached only once the key is accepted or no check is needed.
                AppImpl.unlocked = true;
                context.bookmarksDrawer.openInGrid(this.item, this.path);
                this.dialog.dismiss();
                return;
            default:
                BookmarksDrawer context2 = (BookmarksDrawer) owner;
                MiEditText editText2 = (MiEditText) editText;
                Action3 action3 = (Action3) target;
                EditText editText3 = (EditText) OptionDialog.find(view, StringResourceIds.enter_name);
                // A true result from check ends the click without starting a scan.
                if (OptionDialog.check(context2.activity, editText3, StringResourceIds.enter_name)) {
                    return;
                }
                java.lang.String name = editText3.getText().toString().trim();
                // Math.max keeps the count at 1 or more, so an entry of "0" or "-3" gives 1.
                int max = Math.max(1, AppContext.parseInt(1, editText2.getText().toString().trim()));
                // Without the flag the permissions stay 755.
                int permissions = 755;
                if (flag) {
                    permissions = AppContext.parseInt(755, ((EditText) OptionDialog.find(view, StringResourceIds.permissions)).getText().toString());
                }
                // The clicked view is disabled and the progress circle is shown and reset before
                // the thread starts, so the button cannot be clicked again during the scan.
                view.setEnabled(false);
                this.dialog.circleView.setVisibility(0);
                this.dialog.circleView.reset();
                InterruptibleThread thread = new InterruptibleThread(new ScanTask(context2, max, name, this.path, permissions, view, this.dialog, this.item, action3));
                // The drawer keeps the new thread as its pending thread before it is started.
                context2.pendingThread = thread;
                thread.start();
                return;
        }
    }
}
