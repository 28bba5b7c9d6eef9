package libs;

/**
 * Reads an attribute value of an SVG document token by token: tokens are runs of characters that
 * are no whitespace, and whitespace between them is skipped on request.
 */
public final class TextScanner {
    /** The text read. */
    public final String input;
    /** The index of the next character to read. */
    public int position;

    public TextScanner(String input) {
        this.input = input.trim();
        this.position = 0;
    }

    /** True when every character has been read. */
    public boolean atEnd() {
        return position >= input.length();
    }

    /** Skips the spaces, tabs and line breaks at the read position. */
    public void skipWhitespace() {
        while (position < input.length() && isWhitespace(input.charAt(position))) {
            position++;
        }
    }

    /**
     * The characters from the read position up to the next whitespace or the end, or null when
     * there are none (at the end or at whitespace).
     */
    public String nextToken() {
        if (atEnd()) {
            return null;
        }
        int start = position;
        while (position < input.length() && !isWhitespace(input.charAt(position))) {
            position++;
        }
        return position > start ? input.substring(start, position) : null;
    }

    private static boolean isWhitespace(char c) {
        return c == ' ' || c == '\t' || c == '\n' || c == '\r';
    }
}
