/*
 * Sets up syntax rules for a MATLAB-style language from one nested chain of patterns. The chain
 * covers a leading apostrophe, then operator characters, then brackets and braces, then
 * identifiers. The whole chain goes into the fallthrough list, and the shortcut list is registered
 * empty.
 */
package libs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

public class MatlabLanguage extends LanguageHandler {
    public MatlabLanguage() {
        ArrayList<List<?>> createListSegments = new ArrayList<>();
        ArrayList<List<?>> createListShortcutss = new ArrayList<>();

        // Each level shares the same fallthrough list. The identifier pattern takes dotted names
        // such as "a.b_1" whole, but a trailing dot is left out, so "a." matches only "a".
        List list = Arrays.asList(new Object[]{"transpose", CommonUtils.compilePattern(new Object[]{
                "pun", CommonUtils.compilePattern(new Object[]{
                        "tag", CommonUtils.compilePattern(new Object[]{
                                "lang-matlab-identifiers", Pattern.compile("^([a-zA-Z][a-zA-Z0-9_]*(?:\\.[a-zA-Z][a-zA-Z0-9_]*)*)"), null
                        }, createListShortcutss, "^(?:\\{|\\}|\\(|\\)|\\[|\\])"), null
                }, createListShortcutss, "^(?:<|>|=|~|@|&|;|,|:|!|\\-|\\+|\\*|\\^|\\.|\\||\\\\|\\/)"), null
        }, createListShortcutss, "^'"), null});
        createListShortcutss.add(list);
        setShortcutPatterns(createListSegments);
        setFallthroughPatterns(createListShortcutss);
    }

    @Override
    public final List getAliases() {
        return Arrays.asList(new String[]{"matlab-operators"});
    }
}
