package libs;

import android.text.Selection;
import android.text.SpannableStringBuilder;

/**
 * Text that the code editor works on: an editable, spannable text whose selection can be set and
 * reported to the editor's change listener in one call.
 */
public class EditorText extends SpannableStringBuilder {
    /**
     * Told when the selection is set with notify (the editor's redraw queue).
     */
    public EditorChangeListener listener;

    public EditorText(CharSequence text, int start, int end) {
        super(text, start, end);
    }

    /**
     * Selects start..end (a caret when equal). With notify the listener is told at once; without,
     * the caller redraws.
     */
    public void setSelection(int start, int end, boolean notify) {
        Selection.setSelection(this, start, end);
        if (notify && listener != null) {
            listener.notifyChanged();
        }
    }
}
