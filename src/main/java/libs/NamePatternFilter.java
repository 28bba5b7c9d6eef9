/*
 * Pairs a compiled regular expression with minimum and maximum size bounds; the one-argument
 * constructor leaves the range open, from 0 to Long.MAX_VALUE.
 */
package libs;

import java.util.regex.Pattern;

public final class NamePatternFilter {
    public final Pattern pattern;

    public final long minSize, maxSize;

    public NamePatternFilter(java.lang.String regex) {
        // Pattern.compile throws PatternSyntaxException on a malformed regex, so a bad pattern
        // fails here.
        this.pattern = Pattern.compile(regex);
        this.minSize = 0;
        this.maxSize = Long.MAX_VALUE;
    }

    public NamePatternFilter(java.lang.String regex, long minSize, long maxSize) {
        this.pattern = Pattern.compile(regex);
        this.minSize = minSize;
        this.maxSize = maxSize;
    }
}
