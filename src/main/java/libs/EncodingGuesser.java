package libs;

/**
 * Asks Charsets2.guess to guess the charset of name bytes; without one nothing is guessed. kind
 * says what the bytes are (1: entry names of a ZIP archive).
 */
public final class EncodingGuesser {
    public final byte kind;

    public EncodingGuesser(byte kind) {
        this.kind = kind;
    }
}
