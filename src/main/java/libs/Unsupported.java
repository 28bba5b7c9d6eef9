package libs;

/** Throws for an operation the other side's protocol version does not offer. */
public final class Unsupported {

    private Unsupported() {
    }

    /** Throws UnsupportedOperationException with the message followed by the version. */
    public static void report(int version, String message) {
        throw new UnsupportedOperationException(message + version);
    }
}
