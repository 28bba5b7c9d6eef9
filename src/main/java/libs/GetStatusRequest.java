package libs;

/**
 * The GetStatus request sent to a cast receiver.
 */
public final class GetStatusRequest {
    public long requestId;
}
