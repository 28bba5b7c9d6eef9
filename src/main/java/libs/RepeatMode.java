package libs;

/**
 * How a receiver's queue repeats, as the media status names it.
 */
public enum RepeatMode {
    REPEAT_OFF,
    REPEAT_ALL,
    REPEAT_SINGLE,
    REPEAT_ALL_AND_SHUFFLE
}
