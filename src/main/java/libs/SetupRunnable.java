package libs;

import com.fenbemex.activities.TextEditorActivity;
import com.fenbemex.widgets.MiEditor;

/**
 * Readies an editor on the UI thread before its file is read, under the name the text editor
 * uses; the work is EditorAction's: kind 0 resets the editor for a file opened afresh, kind 1
 * puts it into its scroll view.
 */
public final class SetupRunnable implements Action3 {
    public final EditorAction action;

    public SetupRunnable(TextEditorActivity activity, MiEditor editor, byte kind) {
        this.action = new EditorAction(activity, editor, kind);
    }

    @Override
    public final boolean execute(Object... args) {
        return action.execute(args);
    }
}
