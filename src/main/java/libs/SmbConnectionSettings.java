package libs;

/**
 * The settings of an SMB connection: timeouts, buffer size, signing-in, encryption and the
 * security provider. Built through {@link #builder()}, whose dialects, ciphers and time unit go
 * with them ({@link #builder} keeps it).
 */
public final class SmbConnectionSettings {
    /** The builder these settings were made with; it holds the dialects and ciphers to offer. */
    public final FormatContext builder;

    /** Timeouts in milliseconds. */
    public long readTimeout;
    public long writeTimeout;
    public long transactTimeout;
    /** The largest transact buffer, in bytes. */
    public int transactBufferSize;
    /** Whether the session signs in (false for anonymous access). */
    public boolean authenticate;
    /** Whether the session's data is encrypted. */
    public boolean encryptData;
    /** Whether the caller's extra option is set. */
    public boolean optionFlag;
    /** Makes the session's keys and checksums. */
    public Object securityProvider;

    private SmbConnectionSettings(FormatContext builder) {
        this.builder = builder;
    }

    /** A new builder whose config holds settings to fill in; build() hands them back. */
    public static FormatContext builder() {
        FormatContext builder = new FormatContext();
        builder.config = new SmbConnectionSettings(builder);
        return builder;
    }
}
