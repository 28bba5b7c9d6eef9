/*
 * Pairs a tag object with a regex, rejecting in the constructor any pattern with capturing groups,
 * such as "(a)b", by a runtime error.
 */
package libs;

import java.util.regex.Pattern;

public final class PatternHolder {
    public final Object tag;
    public final Pattern pattern;

    public PatternHolder(Object obj, Pattern pattern) {
        // Capturing groups are not allowed in the pattern.
        if ((pattern.matcher("").groupCount() != 0 ? null : pattern) != null) {
            this.tag = obj;
            this.pattern = pattern;
        } else {
            DocumentPartProcessor.throwRuntime("regex cannot contain any groups");
            throw null;
        }
    }
}
