package libs;

/**
 * Thrown when an answer from a server cannot be read as the information asked for.
 */
public class ParseFailure extends Exception {

    public ParseFailure(Throwable cause) {
        super(cause);
    }
}
