package libs;

/**
 * A tag or tag field that cannot be made from the data given.
 */
public class InvalidTagException extends Id3Exception {
    public InvalidTagException(String message) {
        super(message);
    }
}
