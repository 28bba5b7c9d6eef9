/*
 * Runs one of two editor operations when invoked and ignores the arguments it is given. Kind 0
 * resets the editor through the activity, and any other kind attaches the editor statically with
 * false.
 */
package libs;

import com.fenbemex.activities.TextEditorActivity;
import com.fenbemex.widgets.MiEditor;

public final class EditorAction implements Action3 {
    public final byte kind;
    public final TextEditorActivity activity;
    public final MiEditor editor;

    public EditorAction(TextEditorActivity activity, MiEditor editor, byte kind) {
        this.kind = kind;
        this.activity = activity;
        this.editor = editor;
    }

    @Override
    public final boolean execute(Object[] args) {
        MiEditor editor = this.editor;
        TextEditorActivity activity = this.activity;
        int defaultIndex;
        // Only 0 selects the reset; every other byte value falls through to the attach branch.
        switch (this.kind) {
            case 0:
                defaultIndex = TextEditorActivity.defaultIndex;
                activity.resetEditor(editor);
                break;
            default:
                defaultIndex = TextEditorActivity.defaultIndex;
                TextEditorActivity.attachEditor(editor, false);
        }

        // The result is false whichever branch ran.
        return false;
    }
}
