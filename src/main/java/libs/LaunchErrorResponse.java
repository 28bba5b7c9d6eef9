package libs;

/**
 * A receiver's LaunchError answer, with the reason it gave.
 */
public final class LaunchErrorResponse extends MessageState {
    public final String reason;

    public LaunchErrorResponse(String reason) {
        this.reason = reason;
    }
}
