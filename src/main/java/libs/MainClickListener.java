package libs;

import android.view.View;

import com.fenbemex.activities.TextEditorActivity;
import com.fenbemex.widgets.MiEditor;

/**
 * The buttons of the text editor's bars (kind 5): menu, save, undo, redo, previous and next
 * portion, the list of open pages, find next, and exit.
 */
public final class MainClickListener implements View.OnClickListener {
    public final TextEditorActivity activity;
    public final byte kind;

    public MainClickListener(TextEditorActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        MiEditor editor = activity.currentEditor;
        int id = view.getId();
        if (id == ResourceIds2.navigation) {
            activity.buildEditorList(view);
            return;
        }
        if (editor == null) {
            if (id == ResourceIds2.toggle) {
                activity.finish();
            }
            return;
        }
        if (id == ResourceIds2.overflow) {
            activity.showEditorMenu(editor);
        } else if (id == ResourceIds2.save) {
            // As Ctrl+S: an existing file is saved in place, a new one through "save as".
            if (editor.isNew) {
                activity.showSaveDialog(editor, false);
            } else {
                activity.replaceCurrent(editor);
            }
        } else if (id == ResourceIds2.undo) {
            // In search mode undo and redo are the bar's previous and next.
            if (activity.searchState != null) {
                activity.findPrevious(editor);
                return;
            }
            editor.undo();
            activity.updateSaveButtons(editor);
        } else if (id == ResourceIds2.redo) {
            if (activity.searchState != null) {
                activity.findNext(editor);
                return;
            }
            editor.redo();
            activity.updateSaveButtons(editor);
        } else if (id == ResourceIds2.portion_prev) {
            activity.scheduleNavEnable(editor, false);
        } else if (id == ResourceIds2.portion_next) {
            activity.scheduleNavEnable(editor, true);
        } else if (id == ResourceIds2.editor_modes) {
            if (activity.searchState != null) {
                activity.findNext(editor);
            } else {
                activity.showFindDialog(editor);
            }
        } else if (id == ResourceIds2.toggle) {
            if (editor.hasPendingEdits()) {
                activity.showUnsavedDialog(editor, true, 0L, 0, StringResourceIds.save);
            } else {
                activity.finish();
            }
        }
    }
}
