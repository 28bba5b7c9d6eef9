package libs;

import java.util.ArrayList;
import java.util.List;

/**
 * The syntax rules of one language for the code highlighter. Each rule is a list of a style name
 * and the pattern of text in that style; shortcut rules are tried on a token's first character,
 * the other rules in order after them.
 */
public abstract class LanguageHighlighter {
    public List shortcutPatterns = new ArrayList();
    public List fallthroughPatterns = new ArrayList();

    /**
     * The file extensions this language is used for.
     */
    public abstract List getExtensions();

    /**
     * Sets the shortcut rules.
     */
    public void setTheme(List patterns) {
        shortcutPatterns = patterns;
    }

    /**
     * Sets the rules tried after the shortcut rules.
     */
    public void setPatterns(List patterns) {
        fallthroughPatterns = patterns;
    }
}
