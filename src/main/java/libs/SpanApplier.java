/*
 * Applies a set of character styles to one range of a Spannable, setting the editor's
 * applyingSpans flag while it does so.
 */
package libs;

import android.text.Spannable;
import android.text.style.CharacterStyle;

import com.fenbemex.activities.TextEditorActivity;
import com.fenbemex.widgets.MiEditText;
import com.fenbemex.widgets.MiEditor;

public final class SpanApplier implements Runnable {
    public final MiEditor editor;
    public final Spannable spannable;
    public final int start;
    public final int end;
    public final int otherStart;
    public final int otherEnd;
    public final CharacterStyle[] styles;

    public SpanApplier(MiEditor editor, Spannable spannable, int start, int end, int otherStart, int otherEnd, CharacterStyle[] styles) {
        this.editor = editor;
        this.spannable = spannable;
        this.start = start;
        this.end = end;
        this.otherStart = otherStart;
        this.otherEnd = otherEnd;
        this.styles = styles;
    }

    @Override
    public final void run() {
        Spannable span = this.spannable;
        // The range starts at the larger of start and end and stops at the smaller of otherStart
        // and otherEnd. Start 3, end 5, otherStart 10 and otherEnd 8 give 5 to 8; a negative or
        // inverted range applies nothing.
        int actualStart = Math.max(this.start, this.end);
        int actualEnd = Math.min(this.otherStart, this.otherEnd);
        MiEditText text = this.editor;
        if (actualStart >= 0 && actualEnd >= actualStart) {
            text.applyingSpans = true;
            for (CharacterStyle style : this.styles) {
                // An error from one style is swallowed, so the remaining styles are still applied
                // and applyingSpans is always cleared.
                try {
                    span.setSpan(style, actualStart, actualEnd, 33);
                } catch (Throwable ignored) {
                }
            }
            text.applyingSpans = false;
        }
    }
}
