package libs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A stand-in for the Java port of the prettify syntax highlighter the code editor uses, which is
 * not part of this source. Only what the editor calls: a lexer for each language key, which
 * splits a text into (start offset, token type) pairs with prettify's token types ("com", "str",
 * "kwd", "typ", "lit", "pun", "pln", and "tag", "atn", "atv" for markup). The lexers here are
 * plain regular expressions: C-like, hash-comment, SQL, Lua and markup languages.
 */
public class Prettify {
    /** The keys whose text is markup (tags and attributes). */
    public final Set<String> markupLanguages = new HashSet<>(Arrays.asList(
            "default-markup", "htm", "html", "mxml", "xhtml", "xml", "xsl", "svg", "plist", "vue"));

    /** The lexer of each language key. */
    public final Map<String, Lexer> langHandlers = new HashMap<>();

    private static final String C_KEYWORDS = "abstract|as|async|await|auto|bool|boolean|break|byte|case|catch|char|class|const|"
            + "continue|def|default|delete|do|double|else|enum|export|extends|extern|false|final|finally|float|for|fun|"
            + "func|function|goto|if|implements|import|in|instanceof|int|interface|is|let|long|namespace|native|new|null|"
            + "nil|override|package|private|protected|public|return|short|signed|sizeof|static|struct|super|switch|"
            + "synchronized|this|throw|throws|true|try|typedef|typeof|union|unsigned|using|val|var|void|volatile|when|while|yield";
    private static final String SCRIPT_KEYWORDS = "and|as|break|case|class|continue|def|del|do|done|elif|else|end|esac|except|"
            + "export|False|fi|finally|for|from|function|global|if|import|in|is|lambda|local|module|None|nonlocal|not|or|"
            + "pass|raise|require|return|then|True|true|false|nil|try|unless|until|while|with|yield";
    private static final String SQL_KEYWORDS = "(?i:add|all|alter|and|as|asc|between|by|case|create|delete|desc|distinct|drop|"
            + "else|end|exists|from|group|having|in|index|inner|insert|into|is|join|key|left|like|limit|not|null|on|or|"
            + "order|outer|primary|references|right|select|set|table|then|union|update|values|view|when|where)";

    public Prettify(String language) {
        Lexer cLike = new Lexer("//[^\\n]*|/\\*[\\s\\S]*?(?:\\*/|$)", "\"(?:[^\"\\\\\\n]|\\\\.)*\"?|'(?:[^'\\\\\\n]|\\\\.)*'?|`[^`]*`?", C_KEYWORDS);
        Lexer hash = new Lexer("#[^\\n]*", "\"\"\"[\\s\\S]*?(?:\"\"\"|$)|\"(?:[^\"\\\\\\n]|\\\\.)*\"?|'(?:[^'\\\\\\n]|\\\\.)*'?", SCRIPT_KEYWORDS);
        Lexer sql = new Lexer("--[^\\n]*|/\\*[\\s\\S]*?(?:\\*/|$)", "'(?:[^']|'')*'?|\"[^\"]*\"?", SQL_KEYWORDS);
        Lexer lua = new Lexer("--\\[\\[[\\s\\S]*?(?:\\]\\]|$)|--[^\\n]*", "\"(?:[^\"\\\\\\n]|\\\\.)*\"?|'(?:[^'\\\\\\n]|\\\\.)*'?", SCRIPT_KEYWORDS);
        Lexer markup = new Lexer();
        for (String key : new String[]{"default-code", "c", "cc", "cpp", "cxx", "cyc", "h", "hpp", "m", "mm", "java", "js",
                "javascript", "jsx", "ts", "tsx", "cs", "kt", "kts", "go", "swift", "scala", "groovy", "gradle", "dart", "rs",
                "rust", "php", "json", "css", "less", "scss", "proto", "d", "nemerle", "n", "aidl", "smali"}) {
            this.langHandlers.put(key, cLike);
        }
        for (String key : new String[]{"bash", "bsh", "sh", "csh", "zsh", "py", "python", "rb", "ruby", "pl", "perl", "pm",
                "coffee", "r", "s", "yml", "yaml", "toml", "conf", "cfg", "ini", "prop", "properties", "makefile", "mk",
                "cmake", "dockerfile", "tcl", "nix", "ex", "exs", "elixir", "jl"}) {
            this.langHandlers.put(key, hash);
        }
        this.langHandlers.put("sql", sql);
        for (String key : new String[]{"lua", "hs", "lhs", "elm"}) {
            this.langHandlers.put(key, lua);
        }
        for (String key : this.markupLanguages) {
            this.langHandlers.put(key, markup);
        }
    }

    /** The lexer of the language key; the plain code lexer for a key with none. */
    public Lexer getHandler(String language, String source) {
        Lexer lexer = this.langHandlers.get(language);
        return lexer != null ? lexer : this.langHandlers.get("default-code");
    }

    /** Splits a text into tokens by one regular expression, or as markup when made without one. */
    public static final class Lexer {
        private final Pattern pattern;

        /** A lexer for code: comment and string patterns, and keywords joined by "|". */
        Lexer(String comments, String strings, String keywords) {
            this.pattern = Pattern.compile("(" + comments + ")|(" + strings + ")|\\b(" + keywords + ")\\b"
                    + "|\\b(0[xX][0-9a-fA-F_]+|\\d[\\d_]*(?:\\.\\d+)?(?:[eE][+-]?\\d+)?[fFdDlLuU]*)\\b"
                    + "|\\b([A-Z][A-Za-z0-9_]*[a-z][A-Za-z0-9_]*)\\b|([!%&()*+,\\-./:;<=>?@\\[\\\\\\]^{|}~]+)");
        }

        /** A lexer for markup: comments, declarations, tag names, attribute names and values. */
        Lexer() {
            this.pattern = Pattern.compile("(<!--[\\s\\S]*?(?:-->|$))|(<!\\[CDATA\\[[\\s\\S]*?(?:\\]\\]>|$))"
                    + "|(</?[A-Za-z_:][\\w:.-]*|/?>|<\\?[\\w:-]*|\\?>)|([\\w:.-]+)(?==)|(\"[^\"]*\"?|'[^']*'?)");
        }

        /**
         * The tokens of the unit's text (its toString) as pairs: the start offset (an Integer)
         * and the type. Text between tokens is "pln". Stops with what it has when the thread is
         * interrupted.
         */
        public ArrayList decorate(Object unit, Thread thread) {
            String text = String.valueOf(unit);
            ArrayList decorations = new ArrayList();
            boolean markup = this.pattern.pattern().startsWith("(<!--");
            String[] types = markup ? new String[]{"com", "str", "tag", "atn", "atv"}
                    : new String[]{"com", "str", "kwd", "lit", "typ", "pun"};
            Matcher matcher = this.pattern.matcher(text);
            int last = 0;
            while (matcher.find()) {
                if (thread != null && thread.isInterrupted()) {
                    break;
                }
                if (matcher.end() == matcher.start()) {
                    continue;
                }
                if (matcher.start() > last) {
                    decorations.add(last);
                    decorations.add("pln");
                }
                for (int group = 1; group <= types.length; group++) {
                    if (matcher.group(group) != null) {
                        decorations.add(matcher.start());
                        decorations.add(types[group - 1]);
                        break;
                    }
                }
                last = matcher.end();
            }
            if (last < text.length()) {
                decorations.add(last);
                decorations.add("pln");
            }
            return decorations;
        }
    }
}
