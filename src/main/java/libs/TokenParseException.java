package libs;

/** Thrown when a line of a style map cannot be read; {@link #position} is where reading stopped. */
public class TokenParseException extends RuntimeException {
    /** Index in the line of the token that could not be read. */
    public final int position;

    public TokenParseException(String message, int position) {
        super(message);
        this.position = position;
    }
}
