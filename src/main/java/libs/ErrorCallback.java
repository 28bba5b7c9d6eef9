package libs;

import com.fenbemex.activities.TextEditorActivity;
import com.fenbemex.widgets.MiEditor;

/**
 * Saves the text editor's text into its file while a progress dialog shows (the work runs on
 * DialogHolder's worker thread). Once saved, the edits count as saved, the bar buttons show that,
 * and the editor's window is read again in updateType's mode (0 reads nothing): from the start of
 * the file with parseAll, otherwise from where the window begins. A failed save is told in a
 * toast and leaves the edits unsaved.
 */
public final class ErrorCallback implements DialogAction {
    public final TextEditorActivity activity;
    public final MiEditor editor;
    public final boolean parseAll;
    public final int updateType;

    public ErrorCallback(TextEditorActivity activity, MiEditor editor, boolean parseAll, int updateType) {
        this.activity = activity;
        this.editor = editor;
        this.parseAll = parseAll;
        this.updateType = updateType;
    }

    @Override
    public void onResult(ActionResult result) {
        FileInfo saved = null;
        try {
            // Line break 0 keeps each line's own break; the text is written in the file's charset.
            saved = activity.writeEditorFile(editor, editor.getText().toString(), false, editor.charset, 0, true);
        } catch (Throwable e) {
            AppLog.errorTagged("TextEditorAct", "SAVE > " + StringUtils2.throwableMessage(e));
        }
        final boolean done = saved != null;
        if (done) {
            HubUtils.notifyChanged(saved);
        }
        activity.runOnUiThread(() -> {
            activity.errorShown = false;
            if (done) {
                EditHistory history = editor.editHistory;
                if (history != null) {
                    history.savedIndex = history.index;
                }
                activity.restartRead(editor, parseAll ? 0L : editor.readOffset, updateType);
            } else {
                Toaster.show(activity, StringResourceIds.failed, 0, false);
            }
            activity.updateSaveButtons(editor);
        });
    }
}
