package libs;

/**
 * A link of the receive chain that by default hands every message on to {@link #next};
 * subclasses handle some messages in {@link #handleResponse}.
 */
public class BaseHandler implements MessageReceiver {

    /** The link the messages go to next, a {@link MessageReceiver}. */
    public Object next;

    /**
     * Handles one message; the base passes it on unchanged.
     */
    public void handleResponse(NestedMessage response) throws IOFailureException {
        ((MessageReceiver) this.next).forward(response);
    }

    @Override
    public void forward(NestedMessage message) throws IOFailureException {
        handleResponse(message);
    }
}
