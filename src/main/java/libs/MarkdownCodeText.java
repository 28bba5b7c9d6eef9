package libs;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text being rewritten by the Markdown renderer: regular-expression replacements applied in place.
 */
public final class MarkdownCodeText {
    public final StringBuilder text;

    public MarkdownCodeText(CharSequence text) {
        this.text = new StringBuilder(text);
    }

    /** Replaces every match of regex (multi-line mode) with replacement, as String.replaceAll does. */
    public MarkdownCodeText replaceAll(String regex, String replacement) {
        if (text.length() > 0) {
            String result = Pattern.compile(regex, Pattern.MULTILINE).matcher(text).replaceAll(replacement);
            text.setLength(0);
            text.append(result);
        }
        return this;
    }

    /** Replaces every match of pattern with what replacer gives for it, taken literally. */
    public MarkdownCodeText replaceEach(Pattern pattern, MatcherReplacer replacer) {
        Matcher matcher = pattern.matcher(text);
        int last = 0;
        StringBuilder result = new StringBuilder();
        while (matcher.find()) {
            result.append(text, last, matcher.start());
            result.append(replacer.replacementFor(matcher));
            last = matcher.end();
        }
        if (last == 0) {
            return this;
        }
        result.append(text, last, text.length());
        text.setLength(0);
        text.append(result);
        return this;
    }

    /** Removes every match of regex (multi-line mode). */
    public MarkdownCodeText deleteAll(String regex) {
        return replaceAll(regex, "");
    }

    @Override
    public String toString() {
        return text.toString();
    }
}
