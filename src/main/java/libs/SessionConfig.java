package libs;

/**
 * The settings of one SSH session: where its parts get their loggers.
 */
public final class SessionConfig {

    /** Makes the logger of each part of the session. */
    public TaggedLoggerFactory loggerFactory = TaggedLoggerFactory.TAG;

    /** The session's own logger. */
    public TaggedLogger logger = TaggedLoggerFactory.TAG.getProvider(SessionConfig.class);
}
