package libs;

/**
 * Drives the overscroll glow of a scrolling view. The effect is passed as Object so that an
 * implementation can also stand for "no effect".
 */
public interface EdgeEffectHandler {
    /** Ends the effect at once. */
    void finish(Object effect);

    /** Pulls the effect by deltaDistance at displacement; false when there is no effect. */
    boolean onPull(Object effect, float deltaDistance, float displacement);

    /** Pulls the effect by deltaDistance; false when there is no effect. */
    boolean pull(float deltaDistance, Object effect);
}
