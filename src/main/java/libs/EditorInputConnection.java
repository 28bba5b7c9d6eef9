package libs;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.view.inputmethod.InputMethodManager;

/**
 * The input connection of one code editor: the keyboard app edits the editor's text, edits made
 * between beginBatchEdit and endBatchEdit are reported once, and the soft keyboard is shown and
 * hidden here.
 */
public final class EditorInputConnection extends SelectionController {
    public final EditorTextView textView;
    public final EditorView editor;
    public final InputMethodManager inputMethodManager;
    /**
     * How many batch edits are open.
     */
    public int batchDepth;

    public EditorInputConnection(EditorTextView textView, Context context, EditorView editor) {
        super(textView);
        this.textView = textView;
        this.editor = editor;
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * The editor's text, or null before it is loaded.
     */
    @Override
    public Editable getEditable() {
        return editor.getText();
    }

    @Override
    public boolean beginBatchEdit() {
        batchDepth++;
        return true;
    }

    /**
     * Closes a batch edit; when the last one closes the selection is reported and the view drawn.
     */
    @Override
    public boolean endBatchEdit() {
        if (batchDepth > 0) {
            batchDepth--;
        }
        if (batchDepth == 0) {
            update();
            textView.invalidate();
        }
        return batchDepth > 0;
    }

    @Override
    public boolean setSelection(int start, int end) {
        boolean done = super.setSelection(start, end);
        if (batchDepth == 0) {
            update();
            textView.invalidate();
        }
        return done;
    }

    /**
     * Asks for the soft keyboard; the view learns through an {@link InputMonitor} when it shows.
     */
    public void showKeyboard() {
        if (inputMethodManager != null) {
            textView.requestFocus();
            inputMethodManager.showSoftInput(textView, 0, new InputMonitor(textView, new Handler(Looper.getMainLooper())));
        }
    }

    public void hideKeyboard() {
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(textView.getWindowToken(), 0);
        }
        textView.softInputShown = false;
    }
}
