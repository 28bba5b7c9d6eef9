/*
 * Finds word boundaries next to letters or digits within a window of text around a range, using a
 * word BreakIterator for the default locale. setWindow must run first: it copies the text from 50
 * characters before the start to 50 after the end and records the window's offset. The boundary
 * methods then convert absolute positions into window positions and back.
 */
package libs;

import android.text.TextUtils;

import java.text.BreakIterator;
import java.util.Locale;

public final class WordBoundaryFinder {
    public final BreakIterator breaker;
    public java.lang.String text;
    public int offset;
    
    public WordBoundaryFinder() {
        super();
        breaker = BreakIterator.getWordInstance(Locale.getDefault());
    }
    
    /**
     * Steps forward through breaks until one directly follows a letter or digit. For example, in
     * the window hi, yo, following(0) gives 2, which follows i, so 2 plus offset is returned.
     */
    public final int nextBoundary(int position) {
        int pos = position - offset;
        do {
            pos = breaker.following(pos);
            if (pos == BreakIterator.DONE)
                return BreakIterator.DONE;
        } while (pos < 1 || pos > text.length() || !Character.isLetterOrDigit(text.codePointBefore(pos)));
        return pos + offset;
    }
    
    /**
     * Steps backward until a break is followed by a letter or digit. For example, in hi, yo,
     * preceding(6) gives 4, which starts y, and 4 plus offset is returned.
     */
    public final int previousBoundary(int position) {
        int pos = position - offset;
        do {
            pos = breaker.preceding(pos);
            if (pos == BreakIterator.DONE)
                return BreakIterator.DONE;
        } while (pos < 0 || pos >= text.length() || !Character.isLetterOrDigit(text.codePointAt(pos)));
        return pos + offset;
    }
    
    public final void setWindow(EditableText text, int position, int position2) {
        // For example, positions 120 and 130 on a 500-character text give the window 70 to 180;
        // near either end, the window is clamped to 0 or to the text length.
        offset = Math.max(0, position - 50);
        final int end = Math.min(text.length(), position2 + 50);
        this.text = TextUtils.substring(text, offset, end);
        breaker.setText(this.text);
    }
}
