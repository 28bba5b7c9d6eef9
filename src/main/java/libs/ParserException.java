package libs;

/**
 * Thrown when a binary resource file holds something its parser cannot take: an unexpected
 * chunk type, an id or a count out of range.
 */
public class ParserException extends RuntimeException {
    public ParserException(String message) {
        super(message);
    }
}
