package libs;

/**
 * Data that cannot be decoded.
 */
public class DecodeFailure extends RuntimeException {

    public DecodeFailure(String message) {
        super(message);
    }
}
