package libs;

/**
 * Checked exception for archive errors; the two-argument form keeps the cause.
 */
public final class ArchiveException extends Exception {
    public ArchiveException(final java.lang.String s) {
        super(s);
    }

    public ArchiveException(final java.lang.String s, final Throwable t) {
        super(s, t);
    }
}
