package libs;

import java.util.regex.Matcher;

/**
 * A replacement for MarkdownCodeText.replaceEach. KIND 21 expands the tab that ends the match to
 * spaces up to the next multiple of four columns: "ab\t" becomes "ab  ".
 */
public final class ReplaceCallback implements MatcherReplacer {
    public static final int TAB_WIDTH = 4;

    public final byte KIND;

    public ReplaceCallback(byte kind) {
        this.KIND = kind;
    }

    @Override
    public String replacementFor(Matcher matcher) {
        switch (KIND) {
            case 21:
            default: {
                String lineSoFar = matcher.group(1);
                StringBuilder replacement = new StringBuilder(lineSoFar);
                int width = lineSoFar.length();
                do {
                    replacement.append(' ');
                    width++;
                } while (width % TAB_WIDTH != 0);
                return replacement.toString();
            }
        }
    }
}
