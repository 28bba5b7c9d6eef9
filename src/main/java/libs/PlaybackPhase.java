package libs;

/**
 * What a Cast receiver's player is doing, as its media status names it.
 */
public enum PlaybackPhase {
    IDLE,
    BUFFERING,
    PLAYING,
    PAUSED
}
