package libs;

import android.text.Editable;
import android.text.Selection;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.InputMethodManager;

/**
 * The code editor's link to the keyboard app: edits it sends go to the editor's text through
 * the undo recorder, and the selection (start and end, -1 when none) is kept here and reported to
 * the keyboard.
 */
public class SelectionController extends BaseInputConnection {
    public final View view;
    public final TextRange selection = new TextRange((byte) 0);
    public final UndoInputFilter undoFilter;

    public SelectionController(EditorTextView view) {
        super(view, true);
        this.view = view;
        undoFilter = new UndoInputFilter(view);
    }

    /**
     * Takes the selection from the text and tells the keyboard app where it and the composing
     * text are.
     */
    public void update() {
        Editable text = getEditable();
        if (text == null) {
            selection.start = -1;
            selection.end = -1;
            return;
        }
        selection.start = Selection.getSelectionStart(text);
        selection.end = Selection.getSelectionEnd(text);
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.updateSelection(view, selection.start, selection.end, getComposingSpanStart(text), getComposingSpanEnd(text));
        }
    }
}
