package libs;

/**
 * Moves the media session mediaSessionId to currentTime seconds.
 */
public final class SeekRequest {
    public long requestId;
    public String sessionId;
    public long mediaSessionId;
    public double currentTime;
}
