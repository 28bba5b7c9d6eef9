package libs;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.Set;

/**
 * An input filter that drops the characters whose codes are in its set; inverted, it keeps only
 * those characters instead.
 */
public final class ExcludeCharsFilter implements InputFilter {

    public final Set<Integer> chars;
    public final boolean inverted;

    public ExcludeCharsFilter(Set<Integer> chars, boolean inverted) {
        this.chars = chars;
        this.inverted = inverted;
    }

    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = null;
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            boolean drop = chars.contains((int) c) != inverted;
            if (drop && kept == null) {
                kept = new StringBuilder(end - start);
                kept.append(source, start, i);
            } else if (!drop && kept != null) {
                kept.append(c);
            }
        }
        // null keeps the source as it is.
        return kept;
    }
}
