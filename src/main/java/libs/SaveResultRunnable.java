package libs;

import com.fenbemex.activities.CodeEditorActivity;

/**
 * Posted on the main thread when a code editor page has been saved (kind 2): the save button is
 * usable again, the page shows the file as saved, and with closeAfterSave the page closes. A
 * failed save (no saved file) only brings the button back.
 */
public final class SaveResultRunnable implements Runnable {
    public final CodeEditorActivity activity;
    public final EditorView editor;
    /** The copy uploaded to the page's remote file, or null for a local file. */
    public final FileInfo uploaded;
    /** The file written, or null when the save failed. */
    public final FileInfo saved;
    public final boolean closeAfterSave;
    public final byte kind;

    public SaveResultRunnable(CodeEditorActivity activity, EditorView editor, FileInfo uploaded, FileInfo saved,
            boolean closeAfterSave, byte kind) {
        this.activity = activity;
        this.editor = editor;
        this.uploaded = uploaded;
        this.saved = saved;
        this.closeAfterSave = closeAfterSave;
        this.kind = kind;
    }

    @Override
    public void run() {
        activity.saveButton.setEnabled(true);
        activity.saveButton.getDrawable().setAlpha(0xff);
        if (saved == null) {
            return;
        }
        editor.dirty = false;
        editor.markSaved();
        if (uploaded == null) {
            editor.file = saved;
        }
        activity.updateToolbar(editor);
        activity.updateButtonStates(editor);
        Toaster.show(activity, StringResourceIds.done, 0, false);
        if (closeAfterSave) {
            activity.closeEditor(editor);
        }
    }
}
