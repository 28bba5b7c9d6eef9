package libs;

import android.view.View;

import com.fenbemex.activities.CodeEditorActivity;

/**
 * The buttons of the code editor's bar: overflow menu, save, undo, redo, the tab list, and back.
 * In search mode save replaces, undo finds the previous match, redo the next one, and back
 * leaves the search.
 */
public final class ToolbarClickListener implements View.OnClickListener {
    public final CodeEditorActivity activity;
    public final byte kind;

    public ToolbarClickListener(CodeEditorActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        CodeEditorActivity activity = this.activity;
        EditorView editor = activity.currentEditor;
        if (v.getId() == ResourceIds2.navigation) {
            activity.showTabMenu(v);
            return;
        }
        if (v == activity.overflowButton) {
            activity.showOverflowMenu(editor);
            return;
        }
        if (editor == null) {
            if (v != activity.saveButton && v != activity.undoButton && v != activity.redoButton) {
                activity.onBackPressed();
            }
            return;
        }
        if (v == activity.saveButton) {
            activity.findOrSave(editor);
        } else if (v == activity.undoButton) {
            if (activity.searchMode) {
                activity.findNext(editor, true);
            } else {
                editor.textView.controller.undo();
            }
        } else if (v == activity.redoButton) {
            if (activity.searchMode) {
                activity.findNext(editor, false);
            } else {
                editor.textView.controller.redo();
            }
        } else if (activity.searchMode) {
            activity.resetSearch(editor);
        } else {
            activity.onBackPressed();
        }
    }
}
