package libs;

import java.util.List;
import java.util.Map;

/**
 * The state of one media session: what plays, where, how, and the queue around it.
 */
public final class MediaStatus {
    public List<Integer> activeTrackIds;
    public long mediaSessionId;
    public int playbackRate;
    public PlaybackPhase playerState;
    public Integer currentItemId;
    public double currentTime;
    public Map<String, Object> customData;
    public Integer loadingItemId;
    public List<CastQueueItem> items;
    public Integer preloadedItemId;
    public int supportedMediaCommands;
    public Volume volume;
    public MediaInfo media;
    public RepeatMode repeatMode;
    public IdleReason idleReason;
}
