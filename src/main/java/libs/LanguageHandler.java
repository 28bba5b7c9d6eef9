package libs;

import java.util.List;

/**
 * A language that another language's rules hand text on to, registered under its aliases.
 */
public abstract class LanguageHandler extends SyntaxLanguage {

    /**
     * The names the language is registered under.
     */
    public abstract List getAliases();

    @Override
    public List<java.lang.String> getNames() {
        return getAliases();
    }

    public void setShortcutPatterns(List patterns) {
        setShortcutRules(patterns);
    }

    public void setFallthroughPatterns(List patterns) {
        setFallthroughRules(patterns);
    }
}
