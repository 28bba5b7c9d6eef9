package libs;

/**
 * Small arithmetic helpers.
 */
public abstract class MathUtil {

    /** value kept within min and max. */
    public static int clamp(int value, int min, int max) {
        return value < min ? min : (value > max ? max : value);
    }
}
