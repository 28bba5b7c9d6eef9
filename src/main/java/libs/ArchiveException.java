package libs;

/**
 * Checked exception for archive errors; the two-argument form keeps the cause.
 */
public final class ArchiveException extends Exception {
    /**
     * Why the archive failed: -1 a check before writing failed, 7 the entry's compression method
     * is not supported, 8 its encryption is not supported (both leave the entry to another
     * reader); 0 for any other failure.
     */
    public int errorCode;

    public ArchiveException() {
        super();
    }

    /** An archive error caused by t, with t's message. */
    public ArchiveException(final Throwable t) {
        super(t == null ? null : t.getMessage(), t);
    }

    public ArchiveException(final java.lang.String s) {
        super(s);
    }

    public ArchiveException(final java.lang.String s, final Throwable t) {
        super(s, t);
    }

    public ArchiveException(final java.lang.String s, final int errorCode) {
        super(s);
        this.errorCode = errorCode;
    }
}
