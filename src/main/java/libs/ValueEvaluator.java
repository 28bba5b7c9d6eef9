package libs;

/**
 * Works out an animated value between two end values for a fraction of the animation.
 */
public interface ValueEvaluator {

    /**
     * The value at fraction (0 is startValue, 1 is endValue; outside that range extrapolates).
     */
    java.lang.Object evaluate(float fraction, java.lang.Object startValue, java.lang.Object endValue);
}
