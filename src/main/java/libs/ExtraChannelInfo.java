package libs;

/**
 * The animation a JPEG XL image declares: first is the number of loops (0 for endless), second
 * and third the numerator and denominator of the ticks per second.
 */
public final class ExtraChannelInfo {
    public int first;
    public int second = 100;
    public int third = 1;
    /** Whether each frame carries a timecode. */
    public boolean hasTimecodes;
}
