package libs;

/**
 * The Launch request sent to a cast receiver.
 */
public final class LaunchRequest {
    public long requestId;
}
