/*
 * Picks a highlighting language from a file name, falling back to the file's content, and builds a
 * Prettify instance for that language. highlight turns Prettify's token decorations into
 * SyntaxStyleSpans using six caller-supplied styles. If building the handler fails, highlight
 * returns an empty list. languageExtensions gives an ordered map from display names to language
 * keys.
 */
package libs;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.regex.Pattern;

public class SyntaxHighlighter {
    public int commentStyle;
    public Prettify handler;
    /**
     * Stays -1 when building Prettify fails, because the constructor returns before choosing a
     * value.
     */
    public int initialStyle = -1;
    public int keywordStyle;
    public String language;
    public int literalStyle;
    /**
     * True only when the language is one of the handler's markup languages.
     */
    public boolean known;
    public int punctuationStyle;
    public int stringStyle;
    public int typeStyle;

    public SyntaxHighlighter(String str, String str2, int[] iArr) {
        // Uses the text after the last '.' (char 46), lowercased. For example, "Main.JAVA" gives
        // "java", and "foo." gives an empty language.
        int lastIndexOf = str.lastIndexOf(46);
        if (lastIndexOf >= 0) {
            this.language = str.substring(lastIndexOf + 1).toLowerCase(Locale.ROOT);
        }
        // With no extension, the file name decides for gradlew and makefile, and otherwise the
        // content decides.
        if (StringUtils2.isEmpty(this.language)) {
            if ("gradlew".equalsIgnoreCase(str)) {
                this.language = "bash";
            } else if ("makefile".equalsIgnoreCase(str)) {
                // The name is kept exactly as given, including its case.
                this.language = str;
            } else {
                // Content tested against a pattern for a '<' after optional leading whitespace is
                // treated as markup; anything else is generic code.
                this.language = ChunkHeader2.matchesPattern(str2, Pattern.compile("^\\s*<")) ? "default-markup" : "default-code";
            }
        }
        try {
            // On failure, handler stays null and the style fields keep their defaults; highlight
            // then returns an empty list.
            this.handler = new Prettify(this.language);
        } catch (Throwable th) {
            Logger3.errorFormat("PrettifyParser", "REGISTER", StringUtils2.describe(th));
            return;
        }
        String str3 = this.language;
        boolean contains = this.handler.markupLanguages.contains(str3);
        this.known = contains;
        // initialStyle has three tiers: markup languages, then Python ("py" or "python"), then
        // everything else.
        if (contains) {
            this.initialStyle = 62;
        } else if ("py".equals(this.language) || "python".equals(this.language)) {
            this.initialStyle = 58;
        } else {
            this.initialStyle = 123;
        }
        // The array must hold at least six entries in this order: keyword, comment, string,
        // punctuation, type, literal. A shorter array throws ArrayIndexOutOfBoundsException.
        this.keywordStyle = iArr[0];
        this.commentStyle = iArr[1];
        this.stringStyle = iArr[2];
        this.punctuationStyle = iArr[3];
        this.typeStyle = iArr[4];
        this.literalStyle = iArr[5];
    }

    /**
     * Builds a new map on each call, iterating in insertion order. Several names share a key: F#,
     * OCaml and SML map to "ml", and Bash and Makefile map to "bsh".
     */
    public static LinkedHashMap languageExtensions() {
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        linkedHashMap.put("Assembly (apollo,agc,aea)", "apollo");
        linkedHashMap.put("Bash", "bsh");
        linkedHashMap.put("Basic", "basic");
        linkedHashMap.put("C", "c");
        linkedHashMap.put("C#", "cs");
        linkedHashMap.put("C++", "cpp");
        linkedHashMap.put("CSS", "css");
        linkedHashMap.put("Clojure", "clj");
        linkedHashMap.put("Coffee", "coffee");
        linkedHashMap.put("Dart", "dart");
        linkedHashMap.put("Erlang", "erlang");
        linkedHashMap.put("F#", "ml");
        linkedHashMap.put("Go", "go");
        linkedHashMap.put("Haskell", "hs");
        linkedHashMap.put("Java", "java");
        linkedHashMap.put("JavaScript", "js");
        linkedHashMap.put("Kotlin", "kotlin");
        linkedHashMap.put("LLVM", "llvm");
        linkedHashMap.put("LaTeX", "tex");
        linkedHashMap.put("Lisp", "lisp");
        linkedHashMap.put("Log", "log");
        linkedHashMap.put("Lua", "lua");
        linkedHashMap.put("Makefile", "bsh");
        linkedHashMap.put("Markdown", "md");
        linkedHashMap.put("Markup", "html");
        linkedHashMap.put("Matlab", "matlab");
        linkedHashMap.put("Mumps", "mumps");
        linkedHashMap.put("Nemerle", "n");
        linkedHashMap.put("OCaml", "ml");
        linkedHashMap.put("Pascal", "pas");
        linkedHashMap.put("Perl", "pl");
        linkedHashMap.put("Protocol Buffers", "proto");
        linkedHashMap.put("Python", "py");
        linkedHashMap.put("R", "r");
        linkedHashMap.put("R Documentation", "rd");
        linkedHashMap.put("Ruby", "rb");
        linkedHashMap.put("Rust", "rs");
        linkedHashMap.put("S", "s");
        linkedHashMap.put("SML", "ml");
        linkedHashMap.put("Scala", "scala");
        linkedHashMap.put("SQL", "sql");
        linkedHashMap.put("Smali", "smali");
        linkedHashMap.put("TCL", "tcl");
        linkedHashMap.put("Visual Basic", "vb");
        linkedHashMap.put("VHDL '93", "vhd");
        linkedHashMap.put("Wiki", "wiki");
        linkedHashMap.put("XQuery", "xq");
        linkedHashMap.put("YAML", "yml");
        return linkedHashMap;
    }

    /** Same as {@link #highlight}. */
    public final ArrayList findSpans(String str, int i, InterruptibleThread interruptibleThread) { return highlight(str, i, interruptibleThread); }

    /**
     * Returns spans shifted by offset i, an empty list when no handler fits the language, or null
     * when cancelled.
     */
    public final ArrayList highlight(String str, int i, InterruptibleThread interruptibleThread) {
        ArrayList arrayList = new ArrayList();
        // Needs both a language and a registered handler for it.
        if (this.language != null && this.handler != null && this.handler.langHandlers.containsKey(this.language)) {
            SourceUnit sourceUnit = new SourceUnit(0, str);
            // Pairs of (start offset, token type).
            ArrayList decorations = this.handler.getHandler(this.language, str).decorate(sourceUnit, interruptibleThread);
            int size = decorations.size();
            // Steps by two because entries alternate between a start offset and a token type.
            for (int i2 = 0; i2 < size; i2 += 2) {
                if (interruptibleThread != null && CancelChecks.isCancelled(interruptibleThread)) {
                    Preconditions.onCancelled();
                    // Cancelling yields null rather than a partial list, so callers must tell null
                    // apart from empty.
                    return null;
                }
                String str2 = (String) decorations.get(i2 + 1);
                int i3 = -1;
                // Token type strings map to an index, and the index maps to one of six styles.
                // Unknown types keep -1 and are skipped by the continue below.
                switch (str2) {
                    case "atn":
                        i3 = 0;
                        break;
                    case "atv":
                        i3 = 1;
                        break;
                    case "com":
                        i3 = 2;
                        break;
                    case "dec":
                        i3 = 3;
                        break;
                    case "kwd":
                        i3 = 4;
                        break;
                    case "lit":
                        i3 = 5;
                        break;
                    case "pun":
                        i3 = 6;
                        break;
                    case "str":
                        i3 = 7;
                        break;
                    case "tag":
                        i3 = 8;
                        break;
                    case "typ":
                        i3 = 9;
                        break;
                    default:
                        break;
                }
                int style;
                // atn and typ share typeStyle, atv and lit share literalStyle, dec and str share
                // stringStyle, and kwd and tag share keywordStyle.
                switch (i3) {
                    case 0:
                    case 9:
                        style = this.typeStyle;
                        break;
                    case 1:
                    case 5:
                        style = this.literalStyle;
                        break;
                    case 2:
                        style = this.commentStyle;
                        break;
                    case 3:
                    case 7:
                        style = this.stringStyle;
                        break;
                    case 4:
                    case 8:
                        style = this.keywordStyle;
                        break;
                    case 6:
                        style = this.punctuationStyle;
                        break;
                    default:
                        continue;
                }
                int intValue = ((Integer) decorations.get(i2)).intValue() + i;
                int next = i2 + 2;
                // A span ends where the next decoration starts, or at the text end for the last
                // one. Skipped types still bound the span before them. For example, with i=100,
                // decorations [0,"kwd",6,"pln"] give one keyword span from 100 to 106, and "pln"
                // adds nothing.
                int i4 = (next < size ? ((Integer) decorations.get(next)).intValue() : str.length()) + i;
                SyntaxStyleSpan styleSpan2 = new SyntaxStyleSpan(style, intValue, i4);
                arrayList.add(styleSpan2);
            }
            return arrayList;
        }
        return arrayList;
    }
}
