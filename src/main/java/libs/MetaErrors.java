package libs;

/**
 * Throws the metadata parser's failures.
 */
public final class MetaErrors {

    private MetaErrors() {
    }

    /** Fails with a MetaException carrying code and message. */
    public static void fail(int code, String message) throws MetaException {
        throw new MetaException(message, code);
    }
}
