package libs;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The keyframes of one animated value, in ascending order of fraction, and the interpolator that
 * works out values between two of them (null interpolates linearly). Subclasses hold keyframes of
 * one value type.
 */
public abstract class KeyframeSet implements Cloneable {
    /** The keyframes, first to last. */
    public final ArrayList keyframes;
    /** How many keyframes there are. */
    public final int keyframeCount;
    /** Works out values between two keyframes; null for a straight line between them. */
    public ValueEvaluator interpolator;

    @SuppressWarnings("unchecked")
    public KeyframeSet(Keyframe... keyframes) {
        this.keyframeCount = keyframes.length;
        this.keyframes = new ArrayList(Arrays.asList(keyframes));
    }

    public void setInterpolator(ValueEvaluator interpolator) {
        this.interpolator = interpolator;
    }

    /** The value at the fraction of the animation. */
    public abstract java.lang.Object evaluate(float fraction);

    /** A set with copies of these keyframes. */
    public abstract KeyframeSet copy();

    @Override
    public java.lang.Object clone() {
        return copy();
    }
}
