package libs;

/**
 * An APK has no signing block, or no block with the id sought.
 */
public class BlockNotFound extends Exception {
    public BlockNotFound(String message) {
        super(message);
    }

    public BlockNotFound(String message, Throwable cause) {
        super(message, cause);
    }
}
