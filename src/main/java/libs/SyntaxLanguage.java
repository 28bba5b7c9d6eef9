package libs;

import java.util.ArrayList;
import java.util.List;

/**
 * The syntax rules of one language for the code highlighter, named by its language names, with
 * the languages its rules hand text on to (the styles named "lang-" and a language name).
 */
public abstract class SyntaxLanguage extends LanguageHighlighter {
    /** The vertical tab, white space in the rules beside the usual blanks. */
    public static final java.lang.String spaceChars = "\u000b";
    /** The form feed. */
    public static final java.lang.String separatorChars = "\f";
    /** The no-break space. */
    public static final java.lang.String controlChars = "\u00a0";

    /** The languages this one's rules hand text on to; they are registered along with it. */
    public List<SyntaxLanguage> extendedLanguages = new ArrayList<>();

    /**
     * The names the language is registered under.
     */
    public abstract List<java.lang.String> getNames();

    @Override
    public List getExtensions() {
        return getNames();
    }

    /**
     * Sets the rules tried on a token's first character.
     */
    public void setShortcutRules(List rules) {
        setTheme(rules);
    }

    /**
     * Sets the rules tried in order after the shortcut rules.
     */
    public void setFallthroughRules(List rules) {
        setPatterns(rules);
    }
}
