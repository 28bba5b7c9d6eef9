package libs;

import java.util.List;

/** The tokens of one style map line, read front to back; past the last token the end token repeats. */
public final class TokenStream {
    public final List tokens;
    public final LexToken end;
    /** Index of the next token to read. */
    public int position;

    public TokenStream(List tokens, LexToken end) {
        this.tokens = tokens;
        this.end = end;
    }

    /** The token at the index, or the end token past the last one. */
    public LexToken get(int index) {
        return index < this.tokens.size() ? (LexToken) this.tokens.get(index) : this.end;
    }

    /** The next token, not read yet. */
    public LexToken peek() {
        return get(this.position);
    }

    /** Whether the next token is of the type and, when value is not null, has that text. */
    public boolean isNext(Object type, String value) {
        LexToken token = peek();
        return token.tokenType == type && (value == null || value.equals(token.value));
    }

    /** Reads the next token when it is of the type; whitespace is optional, any other type is required. */
    public void consume(Object type) {
        if (isNext(type, null)) {
            this.position++;
        } else if (type != TokenType.WHITESPACE) {
            throw unexpected(type.toString());
        }
    }

    /** Reads the next token, which must be of the type and have the text. */
    public void expect(Object type, String value) {
        if (!isNext(type, value)) {
            throw unexpected(type + " '" + value + "'");
        }
        this.position++;
    }

    /** Reads the next token, which must be of the type, and gives its text. */
    public String next(Object type) {
        if (!isNext(type, null)) {
            throw unexpected(type.toString());
        }
        return get(this.position++).value;
    }

    /** Reads the next token when it is of the type and has the text; tells whether it did. */
    public boolean tryConsume(Object type, String value) {
        if (isNext(type, value)) {
            this.position++;
            return true;
        }
        return false;
    }

    /** The error for a next token other than the one expected. */
    public TokenParseException unexpected(String expected) {
        LexToken token = peek();
        return new TokenParseException("expected " + expected + " but got " + token.tokenType + " '" + token.value + "'", token.position);
    }

    /** The text of a string token without its quotes and with its escapes read. */
    public static String unquote(String quoted) {
        String body = quoted.substring(1, quoted.length() - 1);
        StringBuilder sb = new StringBuilder(body.length());
        for (int i = 0; i < body.length(); i++) {
            char c = body.charAt(i);
            if (c == '\\' && i + 1 < body.length()) {
                char e = body.charAt(++i);
                sb.append(e == 'n' ? '\n' : e == 'r' ? '\r' : e == 't' ? '\t' : e);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
