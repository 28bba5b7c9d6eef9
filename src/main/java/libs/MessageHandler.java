package libs;

/**
 * A link that handles the messages it recognises and passes the others to {@link #next}.
 */
public abstract class MessageHandler implements MessageReceiver {

    /** The link the messages go to next, a {@link MessageReceiver}. */
    public Object next;

    /**
     * Whether this link handles {@code message}.
     */
    public abstract boolean isCompoundedRequest(Object message);

    /**
     * Handles a message {@link #isCompoundedRequest} accepted.
     */
    public abstract void processChain(NestedMessage message) throws IOFailureException;

    @Override
    public void forward(NestedMessage message) throws IOFailureException {
        if (isCompoundedRequest(message)) {
            processChain(message);
        } else {
            ((MessageReceiver) this.next).forward(message);
        }
    }
}
