package libs;

/**
 * Holds ZERO, assigned exactly once during class initialization.
 */
public abstract class Defaults {
    public static final int ZERO;

    static {
        ZERO = 0;
        String autoLabel = ModeLabels.autoLabel;
    }
}
