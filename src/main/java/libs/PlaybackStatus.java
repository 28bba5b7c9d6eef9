package libs;

/**
 * The media status a Cast receiver reports for its player: the playback rate, what the player is
 * doing, and, when it went idle, why.
 */
public final class PlaybackStatus {
    /** The playback rate: 1 is normal speed, 0 is stopped. */
    public double rate;
    /** What the player is doing, or null when the status does not say. */
    public PlaybackPhase phase;
    /** Why the player went idle, or null while it is not idle. */
    public IdleReason playState;
}
