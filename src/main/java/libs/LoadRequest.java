package libs;

/**
 * Asks the receiver app of sessionId to load and play media.
 */
public final class LoadRequest {
    public long requestId;
    public String sessionId;
    public MediaInfo media;
}
