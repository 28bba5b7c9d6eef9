package libs;

/**
 * The kind of a media track.
 */
public enum TrackType {
    TEXT,
    AUDIO,
    VIDEO
}
