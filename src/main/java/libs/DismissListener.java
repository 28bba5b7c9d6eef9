package libs;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.fenbemex.AppImpl;
import com.fenbemex.activities.BrowseActivity;
import com.fenbemex.activities.CodeEditorActivity;
import com.fenbemex.activities.PreferenceActivity;
import com.fenbemex.activities.TextEditorActivity;
import com.fenbemex.widgets.MiEditor;

/**
 * Runs when a dialog closes. With an editor (kinds 0 replace and 1 find): the text or code editor
 * forgets its search dialog and the editor takes focus again. With a target: 0 the privacy dialog, where
 * leaving without agreeing ends the browser; 3 the hash dialog, whose hashing threads stop; 4
 * the info dialog, whose size and metadata threads stop; 5 the login dialog, which is no longer
 * showing; 6 the file-exists dialog, which its helper forgets; 7 the colour picker, which is no
 * longer showing; 8 the download chooser, whose screen ends. Without a target (2 server account,
 * 3 storage access, 5 tools and other input dialogs, 6 shell command) the soft keyboard the dialog
 * opened is hidden.
 */
public final class DismissListener implements DialogInterface.OnDismissListener {
    public final Object target;
    public final Object extra;
    public final byte kind;

    public DismissListener(Object target, Object extra, byte kind) {
        this.target = target;
        this.extra = extra;
        this.kind = kind;
    }

    public DismissListener(Object target, byte kind) {
        this(target, null, kind);
    }

    public DismissListener(byte kind) {
        this(null, null, kind);
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        if (target == null) {
            hideKeyboard();
            return;
        }
        if (extra instanceof MiEditor) {
            ((TextEditorActivity) target).findDialog = null;
            ((MiEditor) extra).requestFocus();
            return;
        }
        if (extra instanceof EditorView) {
            ((CodeEditorActivity) target).findDialog = null;
            ((EditorView) extra).requestFocus();
            return;
        }
        switch (kind) {
            case 0:
                if ("false".equalsIgnoreCase(AppImpl.preferences.prefs.getString("AGREE_PRIVACY", "false"))) {
                    ((BrowseActivity) target).finish();
                }
                return;
            case 3:
                ((HashDialog) target).hashThreadGroup.interrupt();
                return;
            case 4: {
                FileInfoDialog info = (FileInfoDialog) target;
                if (info.sizeThread != null) {
                    info.sizeThread.interrupt();
                }
                if (info.metadataThread != null) {
                    info.metadataThread.interrupt();
                }
                return;
            }
            case 5:
                LoginDialog.showing = false;
                return;
            case 6:
                ((TagHelper) target).authenticator = null;
                return;
            case 7:
                PreferenceActivity.colorPickerShowing = false;
                return;
            default:
                if (!(target instanceof BrowseActivity)) {
                    ((Activity) target).finish();
                }
                return;
        }
    }

    private static void hideKeyboard() {
        Activity activity = AppContext.currentActivity;
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
