package libs;

/**
 * The session a tree connection sends through: it signs or encrypts each request as the session
 * requires, hands it to the connection and returns the future of its answer.
 */
public abstract class SmbChannel {

    /** The id the server gave the session or tree. */
    public final long id;

    public SmbChannel(long id) {
        this.id = id;
    }

    /**
     * Sends {@code message} and returns the future of its answer.
     */
    public abstract EventFuture send(EncodedMessage message) throws IOFailureException;
}
