package libs;

/**
 * The settings of one SSH session: where its parts get their loggers.
 */
public final class SessionConfig {

    /** Makes the logger of each part of the session. */
    public KeyProvider2 loggerFactory = KeyProvider2.TAG;

    /** The session's own logger. */
    public TaggedLogger logger = KeyProvider2.TAG.getProvider(SessionConfig.class);
}
