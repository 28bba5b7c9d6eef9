package libs;

/**
 * The Play command for the media session mediaSessionId of a receiver app.
 */
public final class PlayRequest {
    public long requestId;
    public String sessionId;
    public long mediaSessionId;
}
