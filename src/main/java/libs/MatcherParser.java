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
                if (name.equals("p") && stream.tryConsume(TokenType.SYMBOL, ":")) {
                    // ":ordered-list(n)" and ":unordered-list(n)" name the list level; the level is
                    // read and the style still decides the match.
                    stream.next(TokenType.IDENTIFIER);
                    stream.expect(TokenType.SYMBOL, "(");
                    stream.next(TokenType.INTEGER);
                    stream.expect(TokenType.SYMBOL, ")");
                }
                final DocxValue id = styleId;
                final DocxValue styleNameMatcher = styleName;
                if (name.equals("r")) {
                    PairMatcher matcher = new PairMatcher(id, styleNameMatcher, (byte) 0);
                    return (table, target) -> table.history.add(new RunStyleMapping(matcher, target));
                }
                if (name.equals("table")) {
                    PairMatcher matcher = new PairMatcher(id, styleNameMatcher, (byte) 1);
                    return (table, target) -> table.cache.add(new StyleEntry(matcher, target));
                }
                // A paragraph matcher is given the paragraph's style (a DocxValue of StyleLabel).
                Predicate2 matcher = style -> IntArrayOps.matchesStyle(id, styleNameMatcher, (DocxValue) style);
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
