/*
 * Turns one regex match of Markdown into its HTML replacement, picking the conversion by the kind
 * byte given at construction. The kinds cover reference links, e-mail autolinks, list items,
 * shortcut reference links, link definitions, blockquotes, lists and, by default, reference
 * images. Definitions fill the parser's links map under lower-cased ids and references read it, so
 * definitions must be matched first. A reference with no definition returns its group 1 unchanged.
 * Any * and _ in stored URLs and titles are replaced with aliases from MarkdownParser.charEncoder.
 */
package libs;

import java.util.Locale;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class MarkdownRule implements InlineRule {
    public final byte kind;

    public final MarkdownParser parser;

    public MarkdownRule(MarkdownParser parser, byte b) {
        kind = b;
        this.parser = parser;
    }

    @Override
    public final String replacementFor(Matcher m) {
        switch (this.kind) {
        // Reference link [text][id]: an empty id falls back to the lower-cased text, so [Home][]
        // looks up "home".
        case 0: {
            String output = m.group(1);
            String it = m.group(2);
            String id = m.group(3);
            Locale rootLocale = Locale.ROOT;
            id = id.toLowerCase(rootLocale);
            if ("".equals(id)) {
                id = it.toLowerCase(rootLocale);
            }
            LinkRef ref = (LinkRef) parser.links.get(id);
            if (ref != null) {
                Dispatcher dispatcher = MarkdownParser.charEncoder;
                String href = ref.url.replaceAll("\\*", dispatcher.getRandomAlias("*"))
                        .replaceAll("_", dispatcher.getRandomAlias("_"));
                String title = !ref.title.equals("")
                        ? " title=\"" + ref.title.replaceAll("\\*", dispatcher.getRandomAlias("*"))
                                .replaceAll("_", dispatcher.getRandomAlias("_")) + "\""
                        : "";
                output = "<a href=\"" + href + "\"" + title + ">" + it + "</a>";
            }
            return output;
        }

        // E-mail autolink: the address is run through pushText, then escaped both as the link text
        // and, with a mailto: prefix, as the href.
        case 1: {
            String m2 = m.group(1);
            MarkdownText tb = new MarkdownText(m2);
            MarkdownParser.pushText(tb);
            String id = this.parser.escape(tb.buffer.toString());
            return "<a href=\"" + this.parser.escape("mailto:" + tb.buffer.toString()) + "\">" + id + "</a>";
        }

        // List item: group 4 is the content; when group 1 is empty and the content has no blank
        // line it is preprocessed and parsed inline, otherwise it is parsed as block text so it
        // can hold paragraphs.
        case 2: {
            String m2 = m.group(4);
            MarkdownText tb = new MarkdownText(m2);
            m2 = m.group(1);
            if ((m2 == null || m2.equals("")) && tb.buffer.toString().indexOf("\n\n") == -1) {
                // Strips a leading tab or one to four spaces, one level of list indentation.
                tb.replace("^(\\t|[ ]{1,4})", "");
                this.parser.preprocess(tb);
                tb = this.parser.parseInline(tb);
            } else {
                tb.replace("^(\\t|[ ]{1,4})", "");
                tb = this.parser.parseBlock(tb);
            }
            StringBuilder output = new StringBuilder(tb.buffer.toString().trim());
            tb.buffer = output;
            return "<li>" + output.toString() + "</li>\n";
        }

        // Shortcut reference [text]: the id is the text lower-cased with each line break and an
        // optional space before it turned into one space, so "Foo \nBar" looks up "foo bar".
        case 3: {
            String output = m.group(1);
            String text = m.group(2);
            String m2 = m.group(2).toLowerCase(Locale.ROOT);
            m2 = m2.replaceAll("[ ]?\\n", " ");
            LinkRef ref = (LinkRef) parser.links.get(m2.toLowerCase(Locale.ROOT));
            if (ref != null) {
                Dispatcher dispatcher = MarkdownParser.charEncoder;
                String href = ref.url.replaceAll("\\*", dispatcher.getRandomAlias("*"))
                        .replaceAll("_", dispatcher.getRandomAlias("_"));
                String title = !ref.title.equals("")
                        ? " title=\"" + ref.title.replaceAll("\\*", dispatcher.getRandomAlias("*"))
                                .replaceAll("_", dispatcher.getRandomAlias("_")) + "\""
                        : "";
                output = "<a href=\"" + href + "\"" + title + ">" + text + "</a>";
            }
            return output;
        }

        // Link definition: it returns an empty string, so the definition leaves no output, and a
        // later definition with the same id replaces the earlier one in the TreeMap.
        case 4: {
            String key = m.group(1);
            if (!StringUtils2.isEmpty(key)) {
                key = key.toLowerCase(Locale.ROOT);
                MarkdownText tb = new MarkdownText(m.group(2));
                // Escapes any & that does not start an entity and any < that does not start a
                // tag-like token; "a&b" becomes "a&amp;b" while "&amp;" stays.
                tb.replace("&(?!#?[xX]?(?:[0-9a-fA-F]+|\\w+);)", "&amp;");
                tb.replace("<(?![a-zA-Z/?\\$!])", "&lt;");
                String u2 = tb.buffer.toString();
                String id = m.group(3);
                // A missing title is stored as an empty string, which the other kinds test with
                // equals before adding a title attribute.
                id = MarkdownParser.replaceText(id == null ? "" : id, "\"", "&quot;");
                TreeMap links = this.parser.links;
                LinkRef ref = new LinkRef();
                ref.url = u2;
                ref.title = id;
                links.put(key, ref);
            }
            return "";
        }

        // Blockquote: removes the > markers and whitespace-only lines, parses the rest as block
        // Markdown and indents each line by two spaces.
        case 5: {
            String quoted = m.group(1);
            MarkdownText tb = new MarkdownText(quoted);
            tb.removeAll("^[ \t]*>[ \t]?");
            tb.removeAll("^[ \t]+$");
            tb = this.parser.parseBlock(tb);
            tb.replace("^", "  ");
            StringBuilder current = tb.buffer;
            // strip the added indentation again inside <pre> blocks
            Matcher preMatcher = Pattern.compile("(\\s*<pre>.*?</pre>)", Pattern.DOTALL).matcher(current);
            StringBuilder result = new StringBuilder();

            // last marks the end of the previous pre block; text between blocks is copied as it
            // is.
            int last = 0;
            while (preMatcher.find()) {
                result.append(current.subSequence(last, preMatcher.start()));
                result.append(MarkdownParser.replaceText(preMatcher.group(1), "^  ", ""));
                last = preMatcher.end();
            }

            result.append(current.subSequence(last, current.length()));
            tb.buffer = result;
            return "<blockquote>\n" + tb + "\n</blockquote>\n\n";
        }

        // Top-level list: a first marker of *, + or - gives ul and anything else gives ol; runs of
        // two or more newlines become exactly three before parseList, and trailing whitespace is
        // trimmed.
        case 6: {
            String m2 = m.group(1);
            String listType = m.group(3).matches("[*+-]") ? "ul" : "ol";
            m2 = MarkdownParser.replaceText(m2, "\\n{2,}", "\n\n\n");
            m2 = this.parser.parseList(m2);
            m2 = m2.replaceAll("\\s+$", "");
            return "ul".equals(listType) ? "<ul>" + m2 + "</ul>\n" : "<ol>" + m2 + "</ol>\n";
        }

        // Same conversion as kind 6, but without the trailing trim and with a newline after the
        // opening tag.
        case 7: {
            String m2 = m.group(1);
            String listType = m.group(3).matches("[*+-]") ? "ul" : "ol";
            m2 = MarkdownParser.replaceText(m2, "\n{2,}", "\n\n\n");
            m2 = this.parser.parseList(m2);
            return "ul".equals(listType) ? "<ul>\n" + m2 + "</ul>\n" : "<ol>\n" + m2 + "</ol>\n";
        }

        // Reference image: same lookup as kind 0, but builds an img tag, and the alt text is only
        // written when the definition has a title.
        default: {
            String output = m.group(1);
            String it = m.group(2);
            String id = m.group(3);
            Locale rootLocale = Locale.ROOT;
            id = id.toLowerCase(rootLocale);
            if ("".equals(id)) {
                id = it.toLowerCase(rootLocale);
            }
            LinkRef ref = (LinkRef) parser.links.get(id);
            if (ref != null) {
                Dispatcher dispatcher = MarkdownParser.charEncoder;
                String href = ref.url.replaceAll("\\*", dispatcher.getRandomAlias("*"))
                        .replaceAll("_", dispatcher.getRandomAlias("_"));
                String title = !ref.title.equals("")
                        ? " alt=\"" + it + "\" title=\"" + ref.title.replaceAll("\\*", dispatcher.getRandomAlias("*"))
                                .replaceAll("_", dispatcher.getRandomAlias("_")) + "\""
                        : "";
                output = "<img src=\"" + href + "\"" + title + "/>";
            }
            return output;
        }
        }
    }
}
