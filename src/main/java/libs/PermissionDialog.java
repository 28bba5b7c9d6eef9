package libs;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.CheckBox;

import com.fenbemex.activities.BaseActivity;
import com.fenbemex.widgets.MiEditText;

import java.util.ArrayList;

/**
 * Edits the permissions of {@link #entries} as the nine letters {@code ls} shows ("rwxr-xr-x").
 * The first entry's current permissions are read off the main thread and filled in
 * ({@link DialogUpdateTask}); OK applies the letters to every entry on a worker thread
 * ({@link LayoutTask}), which updates {@link #headerBinding}'s row and ends the dialog through
 * {@link TaskRunnable}.
 */
public final class PermissionDialog extends OptionDialog implements TextWatcher {
    /** The files whose permissions are set. */
    public final ArrayList entries;
    /** The info row showing the permissions, updated once they are applied. */
    public final ChunkWriter headerBinding;
    /** The field holding the nine permission letters. */
    public final MiEditText input;
    /** Checks the letters as they are typed; attached once the current value is filled in. */
    public final TextWatcher watcher = this;
    /** Set while the permissions are being applied. */
    public boolean loading;
    /** Applies the letters to the contents of folders too, when shown. */
    public CheckBox recursiveBox;

    public PermissionDialog(BaseActivity activity, ArrayList entries, ChunkWriter headerBinding) {
        super(activity, true, true);
        this.entries = entries;
        this.headerBinding = headerBinding;
        setContentView(UiResourceIds.dialog_alert);
        setErrorTitle(ResHelper.getString(StringResourceIds.permissions));
        input = addInput(ResHelper.getString(StringResourceIds.permissions), StringResourceIds.permissions, "");
        for (Object entry : entries) {
            if (((FileInfo) entry).isDirectory()) {
                recursiveBox = addCheckBox(StringResourceIds.recursive, ResHelper.getString(StringResourceIds.recursive), false, null);
                break;
            }
        }
        dismissOnOk = false;
        setPositiveButton(StringResourceIds.apply, v -> apply());
        if (!entries.isEmpty()) {
            new InterruptibleThread(new DialogUpdateTask(this, (FileInfo) entries.get(0), (byte) 0)).start();
        }
    }

    /** Shows {@code letters}, the nine permission letters read from the first entry. */
    public void setPermission(String letters) {
        input.setText(letters);
        setInputEnabled(true);
    }

    /** Enables the field and the OK button together. */
    public void setInputEnabled(boolean enabled) {
        input.setEnabled(enabled);
        if (okButton != null) {
            okButton.setEnabled(enabled && toMode(input.getText().toString()) >= 0);
        }
    }

    /** Starts applying the letters typed, unless they are not nine valid letters. */
    public void apply() {
        String letters = input.getText().toString();
        int mode = toMode(letters);
        if (loading || mode < 0) {
            return;
        }
        loading = true;
        setInputEnabled(false);
        boolean recursive = recursiveBox != null && recursiveBox.isChecked();
        new InterruptibleThread(new LayoutTask(this, mode, recursive, letters, (byte) 2)).start();
    }

    /**
     * The mode bits for nine letters such as "rwxr-sr-t", or -1 when they are not valid. Each place
     * holds its letter or '-'; the third of each group may be 's' (or 't' for others) for the
     * set-id (sticky) bit with execute, or 'S' ('T') for that bit without execute.
     */
    public static int toMode(String letters) {
        if (letters == null || letters.length() != 9) {
            return -1;
        }
        int mode = 0;
        for (int i = 0; i < 9; i++) {
            char c = letters.charAt(i);
            char expected = "rwx".charAt(i % 3);
            if (c == expected) {
                mode |= 1 << (8 - i);
            } else if (i % 3 == 2 && (c == (i == 8 ? 't' : 's') || c == (i == 8 ? 'T' : 'S'))) {
                // 04000 set-user-id, 02000 set-group-id, 01000 sticky.
                mode |= 1 << (11 - i / 3);
                if (Character.isLowerCase(c)) {
                    mode |= 1 << (8 - i);
                }
            } else if (c != '-') {
                return -1;
            }
        }
        return mode;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /** OK stays enabled only while the field holds nine valid letters. */
    @Override
    public void afterTextChanged(Editable s) {
        if (okButton != null) {
            okButton.setEnabled(!loading && toMode(s.toString()) >= 0);
        }
    }
}
