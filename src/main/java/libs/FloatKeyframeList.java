package libs;

/**
 * Keyframes of a float value; {@link #getFloatValue} works the value out without boxing it for
 * the caller.
 */
public final class FloatKeyframeList extends KeyframeSet {

    public FloatKeyframeList(Keyframe... keyframes) {
        super(keyframes);
    }

    /**
     * Keyframes spread evenly over the animation, one per value. A single value is the end value,
     * reached from a start keyframe that has none.
     */
    public static FloatKeyframeList ofFloat(float... values) {
        int count = values.length;
        Keyframe[] keyframes = new Keyframe[Math.max(count, 2)];
        if (count == 1) {
            keyframes[0] = new ObjectHolder(0f, null);
            keyframes[1] = new ObjectHolder(1f, Float.valueOf(values[0]));
        } else {
            keyframes[0] = new ObjectHolder(0f, Float.valueOf(values[0]));
            for (int i = 1; i < count; i++) {
                keyframes[i] = new ObjectHolder((float) i / (count - 1), Float.valueOf(values[i]));
            }
        }
        return new FloatKeyframeList(keyframes);
    }

    /** The keyframe's value as a float; a keyframe without one counts as 0. */
    private static float valueOf(Keyframe keyframe) {
        Object value = keyframe.getValue();
        return value == null ? 0f : ((Number) value).floatValue();
    }

    /** Between two keyframes: by the interpolator when there is one, else on a straight line. */
    private float between(float ratio, Keyframe first, Keyframe second) {
        float start = valueOf(first);
        float end = valueOf(second);
        if (interpolator != null) {
            return ((Number) interpolator.evaluate(ratio, Float.valueOf(start), Float.valueOf(end))).floatValue();
        }
        return start + ratio * (end - start);
    }

    /**
     * The value at the fraction. Before 0 and past 1 it is extrapolated from the first or last two
     * keyframes; in between it is worked out in the segment that holds the fraction.
     */
    public float getFloatValue(float fraction) {
        if (fraction <= 0f) {
            Keyframe first = (Keyframe) keyframes.get(0);
            Keyframe second = (Keyframe) keyframes.get(1);
            return between((fraction - first.fraction) / (second.fraction - first.fraction), first, second);
        }
        if (fraction >= 1f) {
            Keyframe first = (Keyframe) keyframes.get(keyframeCount - 2);
            Keyframe second = (Keyframe) keyframes.get(keyframeCount - 1);
            return between((fraction - first.fraction) / (second.fraction - first.fraction), first, second);
        }
        Keyframe first = (Keyframe) keyframes.get(0);
        for (int i = 1; i < keyframeCount; i++) {
            Keyframe second = (Keyframe) keyframes.get(i);
            if (fraction < second.fraction) {
                return between((fraction - first.fraction) / (second.fraction - first.fraction), first, second);
            }
            first = second;
        }
        return valueOf((Keyframe) keyframes.get(keyframeCount - 1));
    }

    @Override
    public java.lang.Object evaluate(float fraction) {
        return Float.valueOf(getFloatValue(fraction));
    }

    @Override
    public FloatKeyframeList copy() {
        Keyframe[] copies = new Keyframe[keyframeCount];
        for (int i = 0; i < keyframeCount; i++) {
            copies[i] = ((Keyframe) keyframes.get(i)).copy();
        }
        return new FloatKeyframeList(copies);
    }
}
