package libs;

/**
 * Carries a message, and optionally a cause, up to Id3Exception unchanged.
 */
public final class DecodeException3 extends Id3Exception {

    public DecodeException3(java.lang.String str) {
        super(str);
    }

    public DecodeException3(java.lang.String str, Throwable th) {
        super(str, th);
    }
}
