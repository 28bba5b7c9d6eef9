/*
 * Defines the MATLAB/Octave highlighting rules as regex patterns with style labels. The first four
 * rules go to the shortcut list and the rest to the fallthrough list, with two extra languages
 * chained after. Because of how the pattern is threaded through the calls, each label ends up
 * paired with the regex compiled in the call before it.
 */
package libs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

public class MatlabSyntaxHighlighter extends SyntaxLanguage {
    public MatlabSyntaxHighlighter() {
        ArrayList tripples = new ArrayList();
        ArrayList pairs = new ArrayList();
        // Rules are built in order; each call's result becomes the pattern of the next rule.
        java.lang.Object pattern = CommonUtils.addAndCompile(new java.lang.Object[]{"pln", Pattern.compile("^[ \\t\\r\\n\\f\\xA0]+"), null,
                StringHelper.concat(new StringBuilder(" \t\n\r").append(SyntaxLanguage.spaceChars).append("").append(SyntaxLanguage.separatorChars).append(""), SyntaxLanguage.controlChars, "")},
                tripples, "^%\\{[^%]*%+(?:[^\\}%][^%]*%+)*\\}");
        pattern = CommonUtils.addAndCompile(new java.lang.Object[]{"com", pattern, null}, tripples, "^%[^\\r\\n]*");
        // The "%" and "!" entries list the characters that open these rules: line comments pair
        // with "%" and shell escapes with "!".
        pattern = CommonUtils.addAndCompile(new java.lang.Object[]{"com", pattern, null, "%"}, tripples, "^![^\\r\\n]*");
        pattern = CommonUtils.addAndCompile(new java.lang.Object[]{"syscmd", pattern, null, "!"}, tripples, "^\\.\\.\\.\\s*[\\r\\n]");
        // From here on, rules go to the fallthrough list. "linecont" pairs with the "..."
        // continuation and "err" with lines starting "??? ".
        pattern = CommonUtils.addAndCompile(new java.lang.Object[]{"linecont", pattern, null}, pairs, "^\\?\\?\\? [^\\r\\n]*");
        pattern = CommonUtils.addAndCompile(new java.lang.Object[]{"err", pattern, null}, pairs, "^Warning: [^\\r\\n]*");
        pattern = CommonUtils.addAndCompile(new java.lang.Object[]{"wrn", pattern, null}, pairs, "^>>\\s+");
        pattern = CommonUtils.addAndCompile(new java.lang.Object[]{"codeoutput", pattern, null}, pairs, "^octave:\\d+>\\s+");
        // The transpose regex pairs with "lang-matlab-operators" and is tried before identifiers,
        // so in "x'" the whole "x'" is taken by that rule.
        pattern = CommonUtils.addAndCompile(new java.lang.Object[]{"codeoutput", pattern, null}, pairs,
                "^((?:[a-zA-Z][a-zA-Z0-9_]*(?:\\.[a-zA-Z][a-zA-Z0-9_]*)*|\\)|\\]|\\}|\\.)')");
        // The (?!') lookahead stops a plain identifier from matching one that is followed by a
        // quote, leaving it to the transpose rule above. In "disp('hi')", "disp" is an identifier
        // and "'hi'" later matches the string rule.
        pattern = CommonUtils.addAndCompile(new java.lang.Object[]{"lang-matlab-operators", pattern, null}, pairs,
                "^([a-zA-Z][a-zA-Z0-9_]*(?:\\.[a-zA-Z][a-zA-Z0-9_]*)*)(?!')");
        pattern = CommonUtils.addAndCompile(new java.lang.Object[]{"lang-matlab-identifiers", pattern, null}, pairs, "^'(?:[^']|'')*'");
        pattern = CommonUtils.addAndCompile(new java.lang.Object[]{"str", pattern, null}, pairs,
                "^[+\\-]?\\.?\\d+(?:\\.\\d*)?(?:[Ee][+\\-]?\\d+)?[ij]?");
        pattern = CommonUtils.addAndCompile(new java.lang.Object[]{"lit", pattern, null}, pairs, "^(?:\\{|\\}|\\(|\\)|\\[|\\])");
        pattern = CommonUtils.addAndCompile(new java.lang.Object[]{"tag", pattern, null}, pairs,
                "^(?:<|>|=|~|@|&|;|,|:|!|\\-|\\+|\\*|\\^|\\.|\\||\\\\|\\/)");
        // The operator regex from the last call has no following call, so it is added here
        // directly under "pun".
        pairs.add(Arrays.asList(new java.lang.Object[]{"pun", pattern, null}));

        setShortcutRules(tripples);
        setFallthroughRules(pairs);
        extendedLanguages = new ArrayList<>(Arrays.asList(new SyntaxLanguage[]{new MatlabNestedLanguage(), new MatlabLanguage()}));
    }

    @Override
    public final List<String> getNames() {
        return Collections.singletonList("matlab");
    }
}
