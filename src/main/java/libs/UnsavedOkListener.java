package libs;

import android.view.View;

import com.fenbemex.activities.TextEditorActivity;
import com.fenbemex.widgets.MiEditor;

/**
 * "Yes" in the text editor's unsaved-changes dialog: the text is saved, through "save as" for a
 * file not saved before. What follows the save (reading on, closing) is left to the dialog's
 * dismiss listener.
 */
public final class UnsavedOkListener implements View.OnClickListener {
    public final TextEditorActivity activity;
    public final MiEditor editor;
    public final boolean ignore;
    public final int mode;

    public UnsavedOkListener(TextEditorActivity activity, MiEditor editor, boolean ignore, int mode) {
        this.activity = activity;
        this.editor = editor;
        this.ignore = ignore;
        this.mode = mode;
    }

    @Override
    public final void onClick(View view) {
        if (editor.isNew) {
            activity.showSaveDialog(editor, true);
        } else {
            activity.showErrorDialog(1, editor, false);
        }
    }
}
