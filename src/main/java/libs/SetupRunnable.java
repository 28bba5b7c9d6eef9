package libs;

import com.fenbemex.activities.TextEditorActivity;
import com.fenbemex.widgets.MiEditor;

/**
 * Readies an editor on the UI thread before its file is read: kind 0 (a file opened afresh)
 * resets its buffers and settings; kind 1 puts it into its scroll view and makes it the one shown.
 */
public final class SetupRunnable implements Action3 {
    public final TextEditorActivity activity;
    public final MiEditor editor;
    public final byte kind;

    public SetupRunnable(TextEditorActivity activity, MiEditor editor, byte kind) {
        this.activity = activity;
        this.editor = editor;
        this.kind = kind;
    }

    @Override
    public final boolean execute(Object... args) {
        switch (kind) {
            case 0:
                activity.resetEditor(editor);
                return true;
            default:
                TextEditorActivity.attachEditor(editor, false);
                activity.currentEditor = editor;
                activity.titleView.setText(editor.fileName);
                activity.updateToolbar(editor);
                return true;
        }
    }
}
