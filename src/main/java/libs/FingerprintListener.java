package libs;

import android.widget.EditText;

import com.fenbemex.AppImpl;
import com.fenbemex.activities.BrowseActivity;

/**
 * Result of the fingerprint check of the unlock prompt: a match unlocks the app and opens the
 * path in the grid, as a right key typed in would; a failure says so and leaves the prompt open
 * for the key.
 */
public final class FingerprintListener implements Action3 {
    public final EditText editText;
    public final BrowseActivity activity;
    public final String path;
    public final MessageDialog dialog;
    public final Repaintable helper;
    public final FileGridView grid;
    public final boolean isInitial;

    public FingerprintListener(EditText editText, BrowseActivity activity, String path, MessageDialog dialog, Repaintable helper, FileGridView grid, boolean isInitial) {
        this.editText = editText;
        this.activity = activity;
        this.path = path;
        this.dialog = dialog;
        this.helper = helper;
        this.grid = grid;
        this.isInitial = isInitial;
    }

    @Override
    public boolean invoke(Object... args) {
        boolean matched = args.length == 0 || Boolean.TRUE.equals(args[0]);
        if (!matched) {
            Toaster.show(StringResourceIds.wrong_key);
            editText.requestFocus();
            return false;
        }
        AppImpl.unlocked = true;
        activity.startLoading(grid, path);
        dialog.dismiss();
        return true;
    }
}
