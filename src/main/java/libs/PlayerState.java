package libs;

/**
 * A subtitle track of the media being played: its language id ("def" for the default track) and
 * the label shown for it.
 */
public final class PlayerState {
    public java.lang.String id;
    public java.lang.String label;
    /** Whether the Cast receiver was last reported playing. */
    public boolean playing;
    /** The playback rate the receiver last reported. */
    public double lastRate;
    /**
     * Told of the receiver's player events: code 0 finished, 1 paused, 2 playing, 3 and the rate
     * times 1000 a new rate, 4 and the level a new volume.
     */
    public Action3 callback;

    @Override
    public java.lang.String toString() {
        return label;
    }
}
