package libs;

/**
 * The state of a receiver: its volume and running apps.
 */
public final class ReceiverStatusResponse extends MessageState {
    public ReceiverStatus status;
}
