/*
 * Sets up syntax highlighting for smali, the textual form of Dalvik bytecode, as regex token rules
 * tagged with style labels. The constructor builds two rule lists, shortcuts and myRules, through
 * one deeply nested expression and registers them with LexerBase via addSubRules and addRules.
 * getLanguageNames names the one language these rules serve.
 */
package libs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

public class SmaliLexer extends LexerBase {
    @Override
    public final List<String> getLanguageNames() {
        // A single-element list, so the lexer is offered only under the name smali.
        return Collections.singletonList("smali");
    }

    public SmaliLexer() {
        // Receives the string rule, the only compilePattern call given this list; every other call
        // gets myRules.
        List<Pattern> shortcuts = new ArrayList<>();

        // Inside each keyword regex the alternation takes the first alternative that matches, not
        // the longest, so listing order decides which form is matched: add-int/2addr sits before
        // add-int so the longer form is taken.
        List<List<Object>> myRules = new ArrayList<>();
        // Each label is paired with the regex passed last to the compilePattern call right after
        // it: com with lines starting #, str with double-quoted strings allowing backslash escapes
        // and escaped line breaks, pln with text from L up to but not including a semicolon, pun
        // with punctuation, typ with block directives such as .method, kwd three times for
        // modifiers, other directives and opcodes, and atn with registers v0 to v50 and p0 to p30.
        // Java evaluates the innermost call first, so the comment rule is compiled before the
        // string rule and the register rule last.
        myRules.add(Arrays.asList(new Object[]{
                "atn", StringUtil.compilePattern(new Object[]{
                                "kwd", StringUtil.compilePattern(new Object[]{
                                        "kwd", StringUtil.compilePattern(new Object[]{
                                                "kwd", StringUtil.compilePattern(new Object[]{
                                                        "typ", StringUtil.compilePattern(new Object[]{
                                                                "pun", StringUtil.compilePattern(new Object[]{
                                                                        "pln", StringUtil.compilePattern(new Object[]{
                                                                                "str", StringUtil.compilePattern(new Object[]{
                                                                                        "com", Pattern.compile("^#[^\r\n]*"), null, "#",
                                                                                }, shortcuts, "^\\\"(?:[^\n\r\f\\\\\\\"]|\\\\(?:\r\n?|\n|\f)|\\\\[\\s\\S])*\\\""), null,
                                                                        }, myRules, "^L((?!;).)+"), null,
                                                                }, myRules, "^[\"(),:;{}<>-]"),
                                                        }, myRules, "^(?:\\.method|\\.annotation|\\.sparse-switch|\\.packed-switch|\\.end method|\\.end annotation|\\.end sparse-switch|\\.end packed-switch)"), null,
                                                }, myRules, "^(?:abstract|bridge|constructor|declared-synchronized|enum|final|interface|native|private|protected|public|static|strictfp|synchronized|synthetic|system|transient|varargs|volatile)"), null,
                                        }, myRules, "^(?:\\.array-data|\\.catch|\\.catchall|\\.class|\\.end|\\.end local|\\.enum|\\.epilogue|\\.field|\\.implements|\\.line|\\.locals|\\.local|\\.parameter|\\.prologue|\\.registers|\\.restart|\\.restart local|\\.source|\\.subannotation|\\.super|\\.param)"), null,
                                }, myRules, "^(?:add-double/2addr|add-double|add-float/2addr|add-float|add-int/2addr|add-int/lit16|add-int/lit8|add-int|add-long/2addr|add-long|aget-boolean|aget-byte|aget-char|aget-object|aget-short|aget-wide|aget|and-int/2addr|and-int/lit16|and-int/lit8|and-int|and-long|and-long/2addr|and-long|aput-boolean|aput-byte|aput-char|aput-object|aput-short|aput-wide|aput|array-length|check-cast|cmp-long|cmpg-double|cmpg-float|cmpl-double|cmpl-float|const-class|const-string|const-string-jumbo|const-wide|const-wide/16|const-wide/32|const-wide/high16|const/16|const/4|const/high16|const|div-double/2addr|div-double|div-float/2addr|div-float|div-int/2addr|div-int/lit16|div-int/lit8|div-int|div-long/2addr|div-long|double-to-float|double-to-int|double-to-long|execute-inline|fill-array-data|filled-new-array/range|filled-new-array|float-to-double|float-to-int|float-to-long|goto/16|goto/32|goto|if-eqz|if-eq|if-gez|if-ge|if-gtz|if-gt|if-lez|if-le|if-ltz|if-lt|if-nez|if-ne|iget-boolean|iget-byte|iget-char|iget-object-quick|iget-object|iget-quick|iget-short|iget-wide-quick|iget-wide|iget|instance-of|int-to-byte|int-to-char|int-to-double|int-to-float|int-to-long|int-to-short|invoke-direct-empty|invoke-direct/range|invoke-direct|invoke-interface/range|invoke-interface|invoke-static/range|invoke-static|invoke-super-quick/range|invoke-super-quick|invoke-super/range|invoke-super|invoke-virtual-quick/range|invoke-virtual-quick|invoke-virtual/range|invoke-virtual|iput-boolean|iput-byte|iput-char|iput-object-quick|iput-object|iput-quick|iput-short|iput-wide-quick|iput-wide|iput|long-to-double|long-to-float|long-to-int|monitor-enter|monitor-exit|move-exception|move-object/16|move-object/from16|move-object|move-result-object|move-result-wide|move-result|move-wide/16|move-wide/from16|move-wide|move/16|move/from16|move|mul-double/2addr|mul-double|mul-float/2addr|mul-float|mul-int/2addr|mul-int/lit8|mul-int/lit16|mul-int|mul-long/2addr|mul-long|neg-double|neg-float|neg-int|neg-long|new-array|new-instance|not-int|not-long|nop|or-int/2addr|or-int/lit16|or-int/lit8|or-int|or-long/2addr|or-long|rem-double/2addr|rem-double|rem-float/2addr|rem-float|rem-int/2addr|rem-int/lit16|rem-int/lit8|rem-int|rem-long/2addr|rem-long|return-object|return-void|return-wide|return|rsub-int/lit8|rsub-int|sget-boolean|sget-byte|sget-char|sget-object|sget-short|sget-wide|sget|shl-int/2addr|shl-int/lit8|shl-int|shl-long/2addr|shl-long|shr-int/2addr|shr-int/lit8|shr-int|shr-long/2addr|shr-long|sparse-switch|sput-boolean|sput-byte|sput-char|sput-object|sput-short|sput-wide|sput|sub-double/2addr|sub-double|sub-float/2addr|sub-float|sub-int/2addr|sub-int/lit16|sub-int/lit8|sub-int|sub-long/2addr|sub-long|throw-verification-error|throw|ushr-int/2addr|ushr-int/lit8|ushr-int|ushr-long/2addr|ushr-long|xor-int/2addr|xor-int/lit16|xor-int/lit8|xor-int|xor-long/2addr|xor-long)"), null,
                        }, myRules, "^(?:v0|v1|v2|v3|v4|v5|v6|v7|v8|v9|v10|v11|v12|v13|v14|v15|v16|v17|v18|v19|v20|v21|v22|v23|v24|v25|v26|v27|v28|v29|v30|v31|v32|v33|v34|v35|v36|v37|v38|v39|v40|v41|v42|v43|v44|v45|v46|v47|v48|v49|v50|p0|p1|p2|p3|p4|p5|p6|p7|p8|p9|p10|p11|p12|p13|p14|p15|p16|p17|p18|p19|p20|p21|p22|p23|p24|p25|p26|p27|p28|p29|p30)"), null,
                }));
        addSubRules(shortcuts);
        // Both lists are registered only after the whole nested expression has run, so each
        // compilePattern call has already received its list.
        addRules(myRules);
    }
}
