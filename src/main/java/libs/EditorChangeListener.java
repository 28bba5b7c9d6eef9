package libs;

import com.fenbemex.activities.CodeEditorActivity;

/**
 * Tells a code editor view that its text, selection or layout changed, so that it works out the
 * visible lines again and redraws. The editor's text holds it as its listener, and a wrap run on
 * a worker thread hands it back when the new line starts are ready.
 */
public final class EditorChangeListener {

    /**
     * The editor told of changes.
     */
    public final EditorView editor;

    public EditorChangeListener(EditorView editor) {
        this.editor = editor;
    }

    /**
     * The text or the selection changed: the visible lines are found again and all is redrawn, and
     * the screen's undo, redo and save buttons follow the edit.
     */
    public void notifyChanged() {
        editor.updateVisibleLines();
        editor.invalidateAll();
        if (editor.getContext() instanceof CodeEditorActivity) {
            ((CodeEditorActivity) editor.getContext()).updateButtonStates(editor);
        }
    }

    /**
     * The text was replaced: the view goes back to the start, is measured again and redrawn.
     */
    public void notifyReset() {
        editor.scrollTo(0, 0);
        editor.textView.requestLayout();
        notifyChanged();
    }

    /**
     * A finished wrap is applied: the text view is measured for the new line count and redrawn.
     */
    public void flushAll() {
        editor.textView.requestLayout();
        notifyChanged();
    }

    /**
     * A finished wrap is dropped: the view is only redrawn as it stands.
     */
    public void discard() {
        editor.invalidateAll();
    }
}
