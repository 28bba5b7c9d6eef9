package libs;

/**
 * How a Cast receiver gets the media: buffered (a file of known length), live (a stream) or
 * neither.
 */
public enum MediaRange {
    BUFFERED,
    LIVE,
    NONE
}
