package libs;

/**
 * Asks a cast receiver whether it can run the app appId.
 */
public final class AppAvailabilityRequest {
    public long requestId;
    public String appId;
}
