package libs;

/**
 * Makes the loggers of the SSH sessions of one connection, each tagged with the simple name of
 * the class it logs for.
 */
public final class SessionLogFactory implements TaggedLoggerFactory {

    /** The connection whose sessions log through this factory. */
    public final Object owner;

    /** Which kind of owner this is. */
    public final byte kind;

    public SessionLogFactory(Object owner, byte kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public TaggedLogger getProvider(Class<?> cls) {
        return new TaggedLogger(cls.getSimpleName());
    }

    /** Other name of getProvider. */
    public TaggedLogger getLogger(Class<?> cls) {
        return getProvider(cls);
    }
}
