package libs;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text being rewritten by the Markdown parser: regular-expression replacements (multi-line mode)
 * applied in place to buffer.
 */
public final class MarkdownText {
    public StringBuilder buffer;

    public MarkdownText(CharSequence text) {
        this.buffer = new StringBuilder(text == null ? "" : text);
    }

    /** Replaces every match of regex with replacement, as String.replaceAll does. */
    public MarkdownText replace(String regex, String replacement) {
        if (buffer.length() > 0) {
            String result = Pattern.compile(regex, Pattern.MULTILINE).matcher(buffer).replaceAll(replacement);
            buffer = new StringBuilder(result);
        }
        return this;
    }

    /** Replaces every match of pattern with the rule's text for it, taken literally. */
    public MarkdownText replace(Pattern pattern, MatcherReplacer rule) {
        Matcher matcher = pattern.matcher(buffer);
        StringBuilder result = new StringBuilder();
        int last = 0;
        while (matcher.find()) {
            result.append(buffer, last, matcher.start());
            result.append(rule.replacementFor(matcher));
            last = matcher.end();
        }
        if (last == 0) {
            return this;
        }
        result.append(buffer, last, buffer.length());
        buffer = result;
        return this;
    }

    /** Removes every match of regex. */
    public MarkdownText removeAll(String regex) {
        return replace(regex, "");
    }

    @Override
    public String toString() {
        return buffer.toString();
    }
}
