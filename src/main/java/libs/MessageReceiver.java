package libs;

/**
 * One link of the chain that received messages pass along.
 */
public interface MessageReceiver {

    /**
     * Takes a received message, handling it or passing it on.
     */
    void forward(NestedMessage message) throws IOFailureException;
}
