package libs;

/**
 * Carries a message, and optionally a cause, up to Id3Exception unchanged.
 */
public final class TagFieldException extends Id3Exception {

    public TagFieldException(java.lang.String str) {
        super(str);
    }

    public TagFieldException(java.lang.String str, Throwable th) {
        super(str, th);
    }
}
