package libs;

/**
 * A receiver's InvalidRequest answer, with the reason it gave.
 */
public final class InvalidRequestResponse extends MessageState {
    public final String reason;

    public InvalidRequestResponse(String reason) {
        this.reason = reason;
    }
}
