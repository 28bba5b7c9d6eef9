package libs;

import android.text.InputFilter;
import android.text.Spanned;
import java.util.HashSet;
import java.util.Set;

/**
 * An input filter over a set of code points: with onlyThese it keeps only the listed ones,
 * otherwise it drops them; see {@link CharacterFilter}.
 */
public final class AllowedCharsFilter implements InputFilter {
    private final CharacterFilter filter;

    public AllowedCharsFilter(Set<Integer> codePoints, boolean onlyThese) {
        this.filter = new CharacterFilter(new HashSet<>(codePoints), onlyThese);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        return filter.filter(source, start, end, dest, dstart, dend);
    }
}
