package libs;

import java.util.LinkedHashMap;

/**
 * Mutable progress holder. position starts at -1, and cache keeps insertion order.
 */
public class ProgressState {
    public int position = -1;
    public int retries;
    public boolean finished;
    public float progress = 0.0f;
    /** The amount the progress counts up to, as last reported. */
    public long total;
    public boolean paused;
    /** The error text of a background walk that failed, or null. */
    public volatile String error;
    public final int capacity = ScreenUtil.padding5;
    public final LinkedHashMap cache = new LinkedHashMap();
}
