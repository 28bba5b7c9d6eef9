package libs;

import java.util.regex.Pattern;

/**
 * The syntax types of the text editor and the patterns that highlight them. Type 0 highlights
 * nothing, type 1 picks the type from the file extension, types 2 to 12 are languages.
 */
public abstract class LanguageTypes {

    /** Double-quoted strings. */
    public static final Pattern PATTERN_A = Pattern.compile("\"(?:[^\"\\\\\\n]|\\\\.)*\"");
    /** Single-quoted strings. */
    public static final Pattern PATTERN_B = Pattern.compile("'(?:[^'\\\\\\n]|\\\\.)*'");
    /** Numbers. */
    public static final Pattern PATTERN_C = Pattern.compile("\\b(?:0[xX][0-9a-fA-F]+|\\d+(?:\\.\\d+)?(?:[eE][+-]?\\d+)?)[lLfFdD]?\\b");
    /** Markdown bold text. */
    public static final Pattern PATTERN_D = Pattern.compile("\\*\\*[^*\\n]+\\*\\*|__[^_\\n]+__");
    /** XML and HTML tag names with their brackets. */
    public static final Pattern PATTERN_E = Pattern.compile("</?[\\w:.-]+|/?>");
    /** Markdown italic text. */
    public static final Pattern PATTERN_F = Pattern.compile("(?<![*\\w])\\*[^*\\n]+\\*(?!\\*)|(?<![_\\w])_[^_\\n]+_(?![_\\w])");
    /** Markdown headings. */
    public static final Pattern PATTERN_G = Pattern.compile("^#{1,6}[ \\t].*$", Pattern.MULTILINE);
    /** Block comments. */
    public static final Pattern PATTERN_H = Pattern.compile("/\\*[\\s\\S]*?(?:\\*/|$)");
    /** Java and JavaScript keywords. */
    public static final Pattern PATTERN_I = Pattern.compile("\\b(?:abstract|assert|boolean|break|byte|case|catch|char|class|const|continue|default|do|double|else|enum|extends|final|finally|float|for|function|if|implements|import|instanceof|int|interface|let|long|native|new|null|package|private|protected|public|return|short|static|super|switch|synchronized|this|throw|throws|transient|true|false|try|typeof|var|void|volatile|while|yield)\\b");
    /** C and C++ keywords and preprocessor lines. */
    public static final Pattern PATTERN_J = Pattern.compile("^[ \\t]*#[ \\t]*\\w+|\\b(?:auto|bool|break|case|catch|char|class|const|continue|default|delete|do|double|else|enum|extern|false|float|for|goto|if|inline|int|long|namespace|new|nullptr|operator|private|protected|public|register|return|short|signed|sizeof|static|struct|switch|template|this|throw|true|try|typedef|typename|union|unsigned|using|virtual|void|volatile|while)\\b", Pattern.MULTILINE);
    /** CSS property names. */
    public static final Pattern PATTERN_K = Pattern.compile("[\\w-]+(?=\\s*:[^:])");
    /** Line comments starting with //. */
    public static final Pattern PATTERN_L = Pattern.compile("(?<!:)//.*$", Pattern.MULTILINE);
    /** Line comments starting with #. */
    public static final Pattern PATTERN_M = Pattern.compile("(?:^|[ \\t])#.*$", Pattern.MULTILINE);
    /** XML and HTML comments. */
    public static final Pattern PATTERN_N = Pattern.compile("<!--[\\s\\S]*?(?:-->|$)");
    /** SQL line comments. */
    public static final Pattern PATTERN_P = Pattern.compile("--.*$", Pattern.MULTILINE);
    /** Attribute and key names before an equals sign. */
    public static final Pattern PATTERN_Q = Pattern.compile("[\\w:.-]+(?=\\s*=)");
    /** Attribute values after an equals sign. */
    public static final Pattern PATTERN_R = Pattern.compile("(?<==)\\s*(?:\"[^\"\\n]*\"|'[^'\\n]*')");
    /** JSON keys. */
    public static final Pattern PATTERN_S = Pattern.compile("\"(?:[^\"\\\\\\n]|\\\\.)*\"(?=\\s*:)");
    /** PHP keywords and variables. */
    public static final Pattern PATTERN_T = Pattern.compile("\\$\\w+|<\\?php|\\?>|\\b(?:abstract|array|as|break|case|catch|class|const|continue|default|do|echo|else|elseif|empty|extends|false|final|finally|for|foreach|function|global|if|implements|include|include_once|instanceof|interface|isset|list|namespace|new|null|print|private|protected|public|require|require_once|return|static|switch|throw|trait|true|try|unset|use|var|while)\\b");
    /** Python keywords. */
    public static final Pattern PATTERN_U = Pattern.compile("\\b(?:and|as|assert|async|await|break|class|continue|def|del|elif|else|except|False|finally|for|from|global|if|import|in|is|lambda|None|nonlocal|not|or|pass|raise|return|self|True|try|while|with|yield)\\b");
    /** Shell keywords and variables. */
    public static final Pattern PATTERN_V = Pattern.compile("\\$\\{?\\w+\\}?|\\b(?:case|do|done|echo|elif|else|esac|exit|export|fi|for|function|if|in|local|read|return|set|shift|source|then|unset|until|while)\\b");
    /** SQL keywords, in any case. */
    public static final Pattern PATTERN_W = Pattern.compile("\\b(?:add|all|alter|and|as|asc|autoincrement|begin|between|by|case|check|commit|constraint|create|default|delete|desc|distinct|drop|else|end|exists|foreign|from|group|having|if|in|index|inner|insert|integer|into|is|join|key|left|like|limit|not|null|on|or|order|outer|primary|references|rollback|select|set|table|text|then|transaction|union|unique|update|values|view|when|where)\\b", Pattern.CASE_INSENSITIVE);
    /** CSS at-rules, colours and !important. */
    public static final Pattern PATTERN_X = Pattern.compile("@[\\w-]+|#[0-9a-fA-F]{3,8}\\b|!important");
    /** JSON literals. */
    public static final Pattern PATTERN_Y = Pattern.compile("\\b(?:true|false|null)\\b");
    /** Links. */
    public static final Pattern PATTERN_Z = Pattern.compile("\\b(?:https?|ftp)://[^\\s\"'<>()]+");

    private static final int[] TYPES = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};

    /** The 13 syntax types in order. */
    public static int[] values() {
        return TYPES.clone();
    }

    /** Another name of {@link #values}. */
    public static int[] modes() { return values(); }

    /** The name of a syntax type, as menus show it and preferences store it. */
    public static String getName(int type) {
        switch (type) {
            case 0:
                return "None";
            case 1:
                return "Auto";
            case 2:
                return "C/C++";
            case 3:
                return "CSS";
            case 4:
                return "Java/JavaScript";
            case 5:
                return "JSON";
            case 6:
                return "XML/HTML";
            case 7:
                return "Markdown";
            case 8:
                return "PHP";
            case 9:
                return "Properties";
            case 10:
                return "Python";
            case 11:
                return "Shell";
            case 12:
                return "SQL";
            default:
                return "";
        }
    }

    /** Another name of {@link #getName}. */
    public static String nameOf(int type) { return getName(type); }

    /**
     * The patterns that highlight a syntax type, in the order they are applied: a later match
     * lies over an earlier one, so strings and comments come last. Types 0 and 1 have none.
     */
    public static Pattern[] patterns(int type) {
        switch (type) {
            case 2:
                return new Pattern[]{PATTERN_J, PATTERN_C, PATTERN_A, PATTERN_B, PATTERN_Z, PATTERN_L, PATTERN_H};
            case 3:
                return new Pattern[]{PATTERN_K, PATTERN_X, PATTERN_C, PATTERN_A, PATTERN_B, PATTERN_H};
            case 4:
                return new Pattern[]{PATTERN_I, PATTERN_C, PATTERN_A, PATTERN_B, PATTERN_Z, PATTERN_L, PATTERN_H};
            case 5:
                return new Pattern[]{PATTERN_Y, PATTERN_C, PATTERN_A, PATTERN_S};
            case 6:
                return new Pattern[]{PATTERN_E, PATTERN_Q, PATTERN_R, PATTERN_Z, PATTERN_N};
            case 7:
                return new Pattern[]{PATTERN_G, PATTERN_D, PATTERN_F, PATTERN_Z};
            case 8:
                return new Pattern[]{PATTERN_T, PATTERN_C, PATTERN_A, PATTERN_B, PATTERN_Z, PATTERN_L, PATTERN_M, PATTERN_H};
            case 9:
                return new Pattern[]{PATTERN_Q, PATTERN_Z, PATTERN_M};
            case 10:
                return new Pattern[]{PATTERN_U, PATTERN_C, PATTERN_A, PATTERN_B, PATTERN_Z, PATTERN_M};
            case 11:
                return new Pattern[]{PATTERN_V, PATTERN_A, PATTERN_B, PATTERN_Z, PATTERN_M};
            case 12:
                return new Pattern[]{PATTERN_W, PATTERN_C, PATTERN_A, PATTERN_B, PATTERN_P, PATTERN_H};
            default:
                return new Pattern[0];
        }
    }
}
