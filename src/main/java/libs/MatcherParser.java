package libs;

/**
 * Reads the document matcher at the start of a style map line ("p.Heading1",
 * "r[style-name='Strong']", "table", "b", "comment-reference", "br[type='page']", ...) and gives
 * what stores the line's target where that matcher's mappings are kept.
 */
public final class MatcherParser {

    private MatcherParser() {
    }

    public static MappingConsumer parse(TokenStream stream) {
        int start = stream.peek().position;
        String name = stream.next(TokenType.IDENTIFIER);
        switch (name) {
            case "b":
                return slot((byte) 2);
            case "i":
                return slot((byte) 4);
            case "u":
                return slot((byte) 5);
            case "strike":
                return slot((byte) 6);
            case "comment-reference":
                return slot((byte) 3);
            case "highlight":
                if (stream.isNext(TokenType.SYMBOL, "[")) {
                    readAttribute(stream, "color");
                }
                return slot((byte) 7);
            case "br": {
                final String type = stream.isNext(TokenType.SYMBOL, "[") ? readAttribute(stream, "type") : null;
                Predicate2 matcher = breakType -> type == null || type.equals(breakType);
                return (table, target) -> table.failures.add(new RunStyleMapping(matcher, target));
            }
            case "p":
            case "r":
            case "table": {
                DocxValue styleId = DocxValue.EMPTY;
                DocxValue styleName = DocxValue.EMPTY;
                if (stream.tryConsume(TokenType.SYMBOL, ".")) {
                    styleId = new DocxValue(stream.next(TokenType.IDENTIFIER));
                }
                if (stream.isNext(TokenType.SYMBOL, "[")) {
                    styleName = new DocxValue(readNameMatcher(stream));
                }
                boolean ordered = false;
                String level = null;
                if (name.equals("p") && stream.tryConsume(TokenType.SYMBOL, ":")) {
                    // ":ordered-list(n)" and ":unordered-list(n)" ask for a numbered or bulleted
                    // paragraph at list level n, which the document writes as w:ilvl n - 1.
                    ordered = stream.next(TokenType.IDENTIFIER).equals("ordered-list");
                    stream.expect(TokenType.SYMBOL, "(");
                    level = String.valueOf(Integer.parseInt(stream.next(TokenType.INTEGER)) - 1);
                    stream.expect(TokenType.SYMBOL, ")");
                }
                final DocxValue id = styleId;
                final DocxValue styleNameMatcher = styleName;
                final boolean listOrdered = ordered;
                final String listLevel = level;
                if (name.equals("r")) {
                    PairMatcher matcher = new PairMatcher(id, styleNameMatcher, (byte) 0);
                    return (table, target) -> table.history.add(new RunStyleMapping(matcher, target));
                }
                if (name.equals("table")) {
                    PairMatcher matcher = new PairMatcher(id, styleNameMatcher, (byte) 1);
                    return (table, target) -> table.cache.add(new StyleEntry(matcher, target));
                }
                // A paragraph matcher is given the paragraph; a list level asks for its numbering too.
                Predicate2 matcher = item -> {
                    DocxParagraph paragraph = (DocxParagraph) item;
                    NumberingLevel numbering = (NumberingLevel) paragraph.numbering.value;
                    return IntArrayOps.matchesStyle(id, styleNameMatcher, paragraph.style) && (listLevel == null
                            || numbering != null && numbering.ordered == listOrdered && numbering.level.equals(listLevel));
                };
                return (table, target) -> table.queue.add(new RunStyleMapping(matcher, target));
            }
            default:
                throw new TokenParseException("Unrecognised document element: " + name, start);
        }
    }

    private static MappingConsumer slot(byte id) {
        return (table, target) -> new DocumentPartProcessor(id).accept(table, target);
    }

    /** Reads "[name='value']" and gives the value. */
    private static String readAttribute(TokenStream stream, String name) {
        stream.expect(TokenType.SYMBOL, "[");
        stream.expect(TokenType.IDENTIFIER, name);
        stream.expect(TokenType.SYMBOL, "=");
        String value = TokenStream.unquote(stream.next(TokenType.STRING));
        stream.expect(TokenType.SYMBOL, "]");
        return value;
    }

    /** Reads "[style-name='Name']" (equal, ignoring case) or "[style-name^='Prefix']" (starts with). */
    private static Predicate2 readNameMatcher(TokenStream stream) {
        stream.expect(TokenType.SYMBOL, "[");
        stream.expect(TokenType.IDENTIFIER, "style-name");
        boolean prefix = stream.tryConsume(TokenType.SYMBOL, "^=");
        if (!prefix) {
            stream.expect(TokenType.SYMBOL, "=");
        }
        String value = TokenStream.unquote(stream.next(TokenType.STRING));
        stream.expect(TokenType.SYMBOL, "]");
        if (prefix) {
            return name -> ((String) name).toLowerCase(java.util.Locale.ROOT).startsWith(value.toLowerCase(java.util.Locale.ROOT));
        }
        return name -> ((String) name).equalsIgnoreCase(value);
    }
}
