package libs;

/**
 * A subtitle track of the media being played: its language id ("def" for the default track) and
 * the label shown for it.
 */
public final class PlayerState {
    public java.lang.String id;
    public java.lang.String label;

    @Override
    public java.lang.String toString() {
        return label;
    }
}
