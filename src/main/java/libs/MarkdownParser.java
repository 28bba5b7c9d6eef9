package libs;

import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Markdown to HTML: the block rules (headers, rules, lists, code blocks, quotes, paragraphs) and
 * the span rules (code, links, images, emphasis). While rules run, characters Markdown gives a
 * meaning to and whole HTML blocks are swapped for random aliases, and put back at the end.
 */
public final class MarkdownParser {
    /** Aliases of the special characters, shared with the rules. */
    public static final Dispatcher charEncoder = MarkdownProcessor.charEscapes;
    /** Aliases of whole HTML blocks. */
    public static final Dispatcher htmlEncoder = MarkdownProcessor.htmlEscapes;
    /** Characters that a backslash escapes. */
    public static final String ESCAPABLE = "\\`*_{}[]()#+-.!>";
    public static final int TAB_WIDTH = 4;

    /** Link definitions by lower-case id. */
    public final TreeMap links = new TreeMap();
    /** Depth of the list being processed; 0 outside lists. */
    public int listLevel;

    /** The HTML of the Markdown text; null counts as empty. */
    public String render(String markdown) {
        MarkdownText text = new MarkdownText(markdown == null ? "" : markdown);
        text.replace("\\r\\n", "\n");
        text.replace("\\r", "\n");
        text.buffer.append("\n\n");
        detabify(text);
        text.removeAll("^[ ]+$");
        hashHtmlBlocks(text);
        text.replace(Pattern.compile("^[ ]{0,3}\\[(.+)\\]:[ \\t]*\\n?[ \\t]*<?(\\S+?)>?[ \\t]*\\n?[ \\t]*"
                + "(?:[\"(](.+?)[\")][ \\t]*)?(?:\\n+|\\Z)", Pattern.MULTILINE), new MarkdownRule(this, (byte) 4));
        text = parseBlock(text);
        pushText(text);
        text.buffer.append("\n");
        return text.toString();
    }

    /** The block rules, ending with the paragraphs. */
    public MarkdownText parseBlock(MarkdownText text) {
        // Headers: underlined (setext) and hash-marked (atx).
        text.replace("^(.*)\\n====+$", "<h1>$1</h1>");
        text.replace("^(.*)\\n----+$", "<h2>$1</h2>");
        text.replace(Pattern.compile("^(#{1,6})\\s*(.*?)\\s*#*\\s*$", Pattern.MULTILINE),
                m -> "<h" + m.group(1).length() + ">" + m.group(2) + "</h" + m.group(1).length() + ">\n");
        // Horizontal rules.
        for (String mark : new String[]{"\\*", "-", "_"}) {
            text.replace("^[ ]{0,2}([ ]?" + mark + "[ ]?){3,}[ \\t]*$", "<hr />");
        }
        preprocess(text);
        // Code blocks: lines indented by four spaces.
        text.replace(Pattern.compile("(?:\\n\\n|\\A)((?:(?:[ ]{4}).*\\n+)+)((?=^[ ]{0,4}\\S)|\\Z)", Pattern.MULTILINE),
                m -> {
                    MarkdownText code = new MarkdownText(m.group(1));
                    code.replace("^(\\t|[ ]{1,4})", "");
                    encodeCode(code);
                    detabify(code);
                    code.removeAll("\\A\\n+");
                    code.removeAll("\\s+\\z");
                    return "\n\n<pre><code>" + code + "\n</code></pre>\n\n";
                });
        text.replace(Pattern.compile("((^[ \\t]*>[ \\t]?.+\\n(.+\\n)*\\n*)+)", Pattern.MULTILINE),
                new MarkdownRule(this, (byte) 5));
        hashHtmlBlocks(text);
        return formParagraphs(text);
    }

    /** Lists: at the top level only after a blank line, inside items at any line start. */
    public void preprocess(MarkdownText text) {
        String wholeList = "(([ ]{0," + (TAB_WIDTH - 1) + "}((?:[-+*]|\\d+[.]))[ ]+)(?s:.+?)"
                + "(\\z|\\n{2,}(?=\\S)(?![ ]*(?:[-+*]|\\d+[.])[ ]+)))";
        if (listLevel > 0) {
            text.replace(Pattern.compile("^" + wholeList, Pattern.MULTILINE), new MarkdownRule(this, (byte) 6));
        } else {
            text.replace(Pattern.compile("(?:(?<=\\n\\n)|\\A\\n?)" + wholeList, Pattern.MULTILINE),
                    new MarkdownRule(this, (byte) 7));
        }
    }

    /** The items of one list as &lt;li&gt; elements. */
    public String parseList(String list) {
        listLevel++;
        MarkdownText text = new MarkdownText(replaceText(list, "\\n{2,}\\z", "\n"));
        text.replace(Pattern.compile("(\\n)?^([ \\t]*)([-+*]|\\d+[.])[ ]+((?s:.+?)(\\n{1,2}))"
                + "(?=\\n*(\\z|\\2([-+\\*]|\\d+[.])[ \\t]+))", Pattern.MULTILINE), new MarkdownRule(this, (byte) 2));
        listLevel--;
        return text.toString();
    }

    /** The span rules: code, escapes, images, links, emphasis and line breaks. */
    public MarkdownText parseInline(MarkdownText text) {
        escapeInTags(text);
        text.replace(Pattern.compile("(?<!\\\\)(`+)(.+?)(?<!`)\\1(?!`)"), m -> {
            MarkdownText code = new MarkdownText(m.group(2));
            code.removeAll("^[ \\t]+");
            code.removeAll("[ \\t]+$");
            encodeCode(code);
            return "<code>" + code + "</code>";
        });
        for (int i = 0; i < ESCAPABLE.length(); i++) {
            String c = String.valueOf(ESCAPABLE.charAt(i));
            text.replace(Pattern.quote("\\" + c), charEncoder.getRandomAlias(c));
        }
        // Images: inline with and without title, then by reference.
        text.replace("!\\[((?:\\[[^\\]\\n]*\\]|[^\\]\\n])*)\\]\\(([^)\\n]*?) \"(.*?)\"\\)", "<img src=\"$2\" alt=\"$1\" title=\"$3\" />");
        text.replace("!\\[((?:\\[[^\\]\\n]*\\]|[^\\]\\n])*)\\]\\((.*?)\\)", "<img src=\"$2\" alt=\"$1\" />");
        text.replace(Pattern.compile("([!]\\[(.*?)\\][ ]?(?:\\n[ ]*)?\\[(.*?)\\])"), new MarkdownRule(this, (byte) 8));
        // Links: by reference, inline, then shortcut references.
        text.replace(Pattern.compile("(\\[(.*?)\\][ ]?(?:\\n[ ]*)?\\[(.*?)\\])"), new MarkdownRule(this, (byte) 0));
        text.replace(Pattern.compile("(\\[(.*?)\\]\\([ \\t]*<?(.*?)>?[ \\t]*((['\"])(.*?)\\5)?\\))", Pattern.DOTALL), m -> {
            String url = protect(m.group(3));
            String title = m.group(6) == null ? ""
                    : " title=\"" + replaceText(protect(m.group(6)), "\"", "&quot;") + "\"";
            return "<a href=\"" + url + "\"" + title + ">" + m.group(2) + "</a>";
        });
        text.replace(Pattern.compile("(\\[([^\\[\\]]+)\\])"), new MarkdownRule(this, (byte) 3));
        // Automatic links.
        text.replace("<((https?|ftp):[^'\">\\s]+)>", "<a href=\"$1\">$1</a>");
        text.replace(Pattern.compile("<([-.\\w]+\\@[-a-z0-9]+(\\.[-a-z0-9]+)*\\.[a-z]+)>"), new MarkdownRule(this, (byte) 1));
        escapeInTags(text);
        text.replace("&(?!#?[xX]?(?:[0-9a-fA-F]+|\\w+);)", "&amp;");
        text.replace("<(?![a-zA-Z/?\\$!])", "&lt;");
        text.replace("(\\*\\*|__)(?=\\S)(.+?[*_]*)(?<=\\S)\\1", "<strong>$2</strong>");
        text.replace("(\\*|_)(?=\\S)(.+?)(?<=\\S)\\1", "<em>$2</em>");
        text.replace(" {2,}\\n", " <br />\n");
        return text;
    }

    /** Splits at blank lines: hashed HTML blocks come back as they were, other text is spanned. */
    public MarkdownText formParagraphs(MarkdownText text) {
        text.removeAll("\\A\\n+");
        text.removeAll("\\n+\\z");
        String[] paragraphs = text.buffer.length() == 0 ? new String[0] : text.toString().split("\\n{2,}");
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < paragraphs.length; i++) {
            String paragraph = paragraphs[i];
            String block = (String) ((ConcurrentHashMap) htmlEncoder.secondary).get(paragraph);
            if (block == null) {
                String spanned = parseInline(new MarkdownText(paragraph)).toString();
                // Headers, rules, lists, quotes and code blocks are blocks already.
                block = spanned.matches("(?s)\\s*<(h[1-6]|hr|ul|ol|li|blockquote|pre)\\b.*")
                        ? spanned : "<p>" + spanned.replaceFirst("^([ \\t]*)", "") + "</p>";
            }
            if (i > 0) {
                result.append("\n\n");
            }
            result.append(block);
        }
        return new MarkdownText(result);
    }

    /** Swaps HTML blocks, rules and comments that stand alone for aliases. */
    public void hashHtmlBlocks(MarkdownText text) {
        String tags = "p|div|h[1-6]|blockquote|pre|table|dl|ol|ul|script|noscript|form|fieldset|iframe|math|ins|del";
        MatcherReplacer hash = m -> "\n\n" + htmlEncoder.getRandomAlias(m.group()) + "\n\n";
        text.replace(Pattern.compile("(^<(" + tags + ")\\b(.*\\n)*?</\\2>[ ]*(?=\\n+|\\Z))",
                Pattern.MULTILINE | Pattern.CASE_INSENSITIVE), hash);
        text.replace(Pattern.compile("(?:(?<=\\n\\n)|\\A\\n?)([ ]{0,3}<(hr)\\b([^<>])*?/?>[ ]*(?=\\n{2,}|\\Z))",
                Pattern.CASE_INSENSITIVE), hash);
        text.replace(Pattern.compile("(?:(?<=\\n\\n)|\\A\\n?)([ ]{0,3}(?s:<!(--.*?--\\s*)+>)[ ]*(?=\\n{2,}|\\Z))"), hash);
    }

    /** Inside HTML tags, * and _ are swapped for aliases so emphasis leaves attributes alone. */
    public static void escapeInTags(MarkdownText text) {
        text.replace(Pattern.compile("<[a-zA-Z/!$?][^>]*>"), m -> protect(m.group()));
    }

    /** text with * and _ swapped for their aliases. */
    public static String protect(String text) {
        return text.replace("*", charEncoder.getRandomAlias("*")).replace("_", charEncoder.getRandomAlias("_"));
    }

    /** Expands tabs to spaces up to the next multiple of four columns. */
    public static void detabify(MarkdownText text) {
        text.replace(Pattern.compile("(.*?)\\t"), new ReplaceCallback((byte) 21));
    }

    /** Escapes code text: &amp;, &lt;, &gt;, and aliases for the special characters. */
    public static void encodeCode(MarkdownText text) {
        text.buffer = new StringBuilder(encodeCode(text.toString()));
    }

    /** Escapes the code in place, as {@link #encodeCode(MarkdownText)} does. */
    public static void prepare(MarkdownCodeText code) {
        String encoded = encodeCode(code.toString());
        code.text.setLength(0);
        code.text.append(encoded);
    }

    public static String encodeCode(String code) {
        StringBuilder result = new StringBuilder(code.length());
        for (int i = 0; i < code.length(); i++) {
            char c = code.charAt(i);
            switch (c) {
                case '&':
                    result.append("&amp;");
                    break;
                case '<':
                    result.append("&lt;");
                    break;
                case '>':
                    result.append("&gt;");
                    break;
                case '*':
                case '_':
                case '{':
                case '}':
                case '[':
                case ']':
                case '\\':
                    result.append(charEncoder.getRandomAlias(String.valueOf(c)));
                    break;
                default:
                    result.append(c);
            }
        }
        return result.toString();
    }

    /** Puts the special characters back in place of their aliases. */
    public static void pushText(MarkdownText text) {
        String result = text.toString();
        for (Object entry : ((ConcurrentHashMap) charEncoder.primary).entrySet()) {
            Map.Entry e = (Map.Entry) entry;
            result = result.replace((String) e.getValue(), (String) e.getKey());
        }
        text.buffer = new StringBuilder(result);
    }

    /** Every match of regex (multi-line mode) in text replaced by replacement. */
    public static String replaceText(String text, String regex, String replacement) {
        return Pattern.compile(regex, Pattern.MULTILINE).matcher(text).replaceAll(replacement);
    }

    /** The text as decimal character entities, as e-mail addresses are written. */
    public String escape(String text) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            result.append("&#").append((int) text.charAt(i)).append(';');
        }
        return result.toString();
    }
}
