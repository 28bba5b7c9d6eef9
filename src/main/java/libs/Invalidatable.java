package libs;

/**
 * Told each new value of a running {@link AnimationState}. Implementations override one of the
 * names below; {@link AnimationState} calls {@link #onAnimationUpdate}, and each name hands on to
 * the next until one is overridden.
 */
public interface Invalidatable {
    default void onAnimationUpdate(AnimationState state) { applyValue(state); }

    /** Same as {@link #onAnimationUpdate(AnimationState)}. */
    default void applyValue(AnimationState state) { invalidateTarget(state); }

    /** Same as {@link #onAnimationUpdate(AnimationState)}. */
    default void invalidateTarget(AnimationState state) { onValueChanged(state); }

    /** Same as {@link #onAnimationUpdate(AnimationState)}; the last of the names, which does nothing unless overridden. */
    default void onValueChanged(AnimationState state) {
    }
}
