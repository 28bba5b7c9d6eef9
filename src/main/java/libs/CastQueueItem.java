package libs;

import java.util.Map;

/**
 * One entry of a cast receiver's media queue, as its media status reports it (the task queue's
 * {@link QueueItem} is another thing).
 */
public final class CastQueueItem {
    /** Whether the receiver starts the item by itself when it comes up. */
    public boolean autoplay;
    /** The sender's own values for the item. */
    public Map<String, Object> customData;
    /** The receiver's number for the item. */
    public long itemId;
    /** What the item plays. */
    public MediaInfo media;
}
