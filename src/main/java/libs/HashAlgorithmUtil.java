package libs;

/**
 * The hash algorithm of a Cast authentication message, stored as its wire value plus one.
 */
public final class HashAlgorithmUtil {

    private HashAlgorithmUtil() {
    }

    /**
     * The value sent on the wire for a stored value.
     */
    public static int toWireValue(int value) {
        return BuilderUtil.toWireValue(value);
    }
}
