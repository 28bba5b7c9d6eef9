package libs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

/**
 * The MATLAB language that styles the names the "matlab" rules hand on as
 * "lang-matlab-identifiers": keywords, constants, type names and other identifiers.
 */
public class MatlabNestedLanguage extends SyntaxLanguage {
    public MatlabNestedLanguage() {
        // No rule starts on a fixed character, so every rule is a fallthrough rule, tried in order.
        List<List<?>> rules = new ArrayList<>();
        rules.add(Arrays.asList(new java.lang.Object[]{"kwd", Pattern.compile(
                "^\\b(?:break|case|catch|classdef|continue|else|elseif|end|for|function|global|if|otherwise|parfor|persistent|return|spmd|switch|try|while)\\b"),
                null}));
        rules.add(Arrays.asList(new java.lang.Object[]{"const", Pattern.compile(
                "^\\b(?:true|false|inf|Inf|nan|NaN|eps|pi|ans|nargin|nargout|varargin|varargout)\\b"), null}));
        rules.add(Arrays.asList(new java.lang.Object[]{"typ", Pattern.compile(
                "^\\b(?:cell|struct|char|double|single|logical|u?int(?:8|16|32|64)|sparse)\\b"), null}));
        rules.add(Arrays.asList(new java.lang.Object[]{"ident", Pattern.compile(
                "^[a-zA-Z][a-zA-Z0-9_]*(?:\\.[a-zA-Z][a-zA-Z0-9_]*)*"), null}));
        setShortcutRules(new ArrayList<>());
        setFallthroughRules(rules);
    }

    @Override
    public final List<java.lang.String> getNames() {
        return Collections.singletonList("matlab-identifiers");
    }
}
