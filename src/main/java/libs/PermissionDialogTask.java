/*
 * Shows a dialog for changing a file's owner or group, chosen by the owner flag. It can add a
 * recursive checkbox and an apply-to-all checkbox, plus a numeric field for typing an id directly.
 * Rows picked from the files list go to PermissionItemHandler, and the typed value goes to
 * PermissionInputHandler. Both handlers receive the same checkboxes and dialog.
 */
package libs;

import android.text.InputType;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.fenbemex.widgets.MiEditText;

import java.util.ArrayList;

public final class PermissionDialogTask implements Runnable {

    public final FileInfoDialog options;
	
	public final boolean owner;
	public final FileInfo item;
	public final ArrayList files;
    public final int position;
	public final int flags;

    public PermissionDialogTask(FileInfoDialog options, boolean owner, FileInfo item, ArrayList files, int position, int flags) {

        this.options = options;
		this.owner = owner;
		this.item = item;
		this.files = files;
        this.position = position;
		this.flags = flags;
    }

    @Override
    public final void run() {

        final com.fenbemex.activities.BaseActivity activity = options.activity;

        // The chosen string resource id supplies the dialog title and is also passed as the first
        // argument to addEditText.
        final int hd = owner ? StringRes.perm_owner : StringRes.perm_group;

        final java.lang.String label = Strings.get(hd);

        ListDialog _dialog = new ListDialog(activity, label, null);

        CheckBox _ck = null;

        // Recursive option only for directories handled by FileUtils2
        if (item.directory && item.getFileSystem() instanceof FileUtils2) {

            _dialog.addCheckBox(StringRes.recursive, Dimens.padding);
            // The checkbox is found by the resource id it was added with. It stays null when the
            // option is not offered, and the handlers receive that null.
            _ck = (CheckBox)_dialog.findViewById(StringRes.recursive);
        }

        CheckBox ckAll = null;

        if (options.multipleItems) {

            _dialog.addCheckBox(StringRes.all, Dimens.padding);
            ckAll = (CheckBox)_dialog.findViewById(StringRes.all);
        }

        final CheckBox ck = _ck;

        final MiEditText _et = _dialog.addEditText(hd, label, InputType.TYPE_CLASS_NUMBER, "", null, true);

        LinearLayout.LayoutParams _lp = (LinearLayout.LayoutParams) _et.getLayoutParams();
        _lp.setMargins(Dimens.padding, 0, Dimens.padding, 0);

        _dialog.setItems(files, new PermissionItemHandler(options, files, ck, ckAll, owner, position, flags, _dialog), false);
        _dialog.positiveListener = new PermissionInputHandler(options, _et, ck, ckAll, owner, position, flags, _dialog);
        // The dialog stays open after a row is picked or OK is pressed, so the handlers decide
        // when it closes.
        _dialog.autoDismiss = false;
        _dialog.dismissOnSelect = false;
        _dialog.setButtonsVisible(true);
        _dialog.show();
    }

}
