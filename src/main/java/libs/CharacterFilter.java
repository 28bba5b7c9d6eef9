/*
 * Android InputFilter that rebuilds each edit from the code points in its source range, dropping
 * or keeping those found in a shared set depending on a flag, and returning null when the result
 * is as long as the source.
 */
package libs;

import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;

import java.util.HashSet;

public final class CharacterFilter implements InputFilter {
    /**
     * Holds boxed Integer code points, because contains receives an autoboxed int; every lookup
     * locks on this set.
     */
    public final HashSet characters;
    public final boolean exclude;

    public CharacterFilter(HashSet hashSet, boolean z) {
        this.characters = hashSet;
        this.exclude = z;
    }

    @Override
    public final CharSequence filter(
            CharSequence source,
            int start,
            int end,
            Spanned dest,
            int dstart,
            int dend) {
        CharSequence textSlice = new TextSlice(source, start, end);
        StringBuilder stringBuilder = new StringBuilder();
        int codePoint;
        for (int i = 0; i < end - start; i += Character.charCount(codePoint)) {
            codePoint = Character.codePointAt(textSlice, i);
            boolean contains;
            synchronized (characters) {
                contains = this.characters.contains(codePoint);
            }
            // With exclude false, set members are dropped and all others kept; with exclude true,
            // only set members are kept.
            if (!(contains && !this.exclude)) {
                if (contains || !this.exclude) {
                    stringBuilder.append(Character.toChars(codePoint));
                }
            }
        }
        if (source.length() == stringBuilder.length()) {
            return null;
        }
        return source instanceof Spanned
                ? new SpannableString(stringBuilder)
                : stringBuilder.toString();
    }
}
