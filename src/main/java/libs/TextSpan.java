/*
 * Pairs a Spanned text with start and end values stored as longs; every field is final.
 */
package libs;

import android.text.Spanned;

public final class TextSpan {
    public final CharSequence text;
    public final long start;
    public final long end;
    public TextSpan(long start, long end, Spanned text) {
        this.text = text;
        this.start = start;
        this.end = end;
    }
}
