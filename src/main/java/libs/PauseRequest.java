package libs;

/**
 * The Pause command for the media session mediaSessionId of a receiver app.
 */
public final class PauseRequest {
    public long requestId;
    public String sessionId;
    public long mediaSessionId;
}
