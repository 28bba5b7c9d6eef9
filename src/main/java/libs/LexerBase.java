package libs;

import java.util.List;

/**
 * The syntax rules of one language for the code highlighter, named by its language names.
 */
public abstract class LexerBase extends LanguageHighlighter {

    /**
     * The names (file extensions) of the language.
     */
    public abstract List<java.lang.String> getLanguageNames();

    @Override
    public List getExtensions() {
        return getLanguageNames();
    }

    public void addSubRules(List patterns) { setTheme(patterns); }

    public void addRules(List patterns) { setPatterns(patterns); }
}
