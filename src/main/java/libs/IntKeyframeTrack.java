/*
 * Turns an input position into an int by blending the values of IntFloatValue keyframes. With two
 * keyframes it uses cached values. With more, it uses the first or last pair when the input is
 * outside 0 to 1, and the enclosing pair when it is inside. An interpolator, when set, replaces
 * the linear blend; it gets the ratio and both end values.
 */
package libs;

import java.util.ArrayList;

public final class IntKeyframeTrack extends KeyframeSet {
    public int startValue;
    public int endValue;
    public int delta;
    /**
     * Marks startValue, endValue and delta as stale. interpolate refreshes that cache only while
     * this flag is true, so whoever replaces the first two keyframes must set it again.
     */
    public boolean needsUpdate;

    public IntKeyframeTrack(final Keyframe[] intFloatValue) {
        super(intFloatValue);
        this.needsUpdate = true;
    }

    @Override
    public final java.lang.Object clone() {
        return this.copy();
    }

    @Override
    public final IntKeyframeTrack copy() {
        final ArrayList keyframes = this.keyframes;
        final int size = keyframes.size();
        final IntFloatValue[] intFloatValues = new IntFloatValue[size];
        for (int i = 0; i < size; ++i) {
            // Every keyframe must be an IntFloatValue, or this cast throws ClassCastException.
            intFloatValues[i] = (IntFloatValue) ((Keyframe) keyframes.get(i)).copy();
        }

        final IntKeyframeTrack track = new IntKeyframeTrack(intFloatValues);
        track.needsUpdate = true;
        return track;
    }

    @Override
    public final java.lang.Object evaluate(final float elapsedMillis) {
        return this.interpolate(elapsedMillis);
    }

    public final int interpolate(float elapsedMillis) {
        final ArrayList keyframes = this.keyframes;
        final int keyframeCount = this.keyframeCount;

        final ValueEvaluator interpolator = this.interpolator;

        if (keyframeCount == 2) {
            if (this.needsUpdate) {
                this.needsUpdate = false;
                this.startValue = ((IntFloatValue) keyframes.get(0)).intValue;
                this.endValue = ((IntFloatValue) keyframes.get(1)).intValue;
                this.delta = this.endValue - this.startValue;
            }

            if (interpolator != null) {
                return ((Number) interpolator.evaluate(elapsedMillis, this.startValue, this.endValue)).intValue();
            }

            // The input is used directly as the blend factor, and the (int) cast truncates toward
            // zero. With start 10, end 30 and input 0.33, the result is 10 + (int) 6.6 = 16.
            return this.startValue + (int) (elapsedMillis * this.delta);
        }

        if (elapsedMillis <= 0.0F) {
            final IntFloatValue firstKeyFrame = (IntFloatValue) keyframes.get(0);
            final IntFloatValue secondKeyFrame = (IntFloatValue) keyframes.get(1);

            final int leftValue = firstKeyFrame.intValue;
            final int rightValue = secondKeyFrame.intValue;

            // Below 0 the ratio goes negative and the value extends the first segment. With
            // fractions 0 and 0.5, values 0 and 100 and input -0.1, the ratio is -0.2 and the
            // value is -20.
            final float ratio = (elapsedMillis - firstKeyFrame.fraction) / (secondKeyFrame.fraction - firstKeyFrame.fraction);

            if (interpolator != null) {
                return ((Number) interpolator.evaluate(ratio, leftValue, rightValue)).intValue();
            }

            return leftValue + (int) (ratio * (rightValue - leftValue));
        }

        if (elapsedMillis >= 1.0F) {
            IntFloatValue firstKeyFrame = (IntFloatValue) keyframes.get(keyframeCount - 2);
            final IntFloatValue secondKeyFrame = (IntFloatValue) keyframes.get(keyframeCount - 1);

            final int leftValue = firstKeyFrame.intValue;
            final int rightValue = secondKeyFrame.intValue;

            // With fractions 0.5 and 1.0, values 100 and 200 and input 1.2, the ratio is 1.4 and
            // the value is 240.
            elapsedMillis = (elapsedMillis - firstKeyFrame.fraction) / (secondKeyFrame.fraction - firstKeyFrame.fraction);

            if (interpolator != null) {
                return ((Number) interpolator.evaluate(elapsedMillis, leftValue, rightValue)).intValue();
            }

            return leftValue + (int) (elapsedMillis * (rightValue - leftValue));
        }

        IntFloatValue firstKeyFrame = (IntFloatValue) keyframes.get(0);

        for (int i = 1; i < keyframeCount; ++i) {
            final IntFloatValue secondKeyFrame = (IntFloatValue) keyframes.get(i);

            // The first keyframe whose fraction exceeds the input closes the segment. With
            // fractions 0, 0.5 and 1, values 0, 100 and 200 and input 0.75, the ratio is 0.5 and
            // the value is 150.
            if (elapsedMillis < secondKeyFrame.fraction) {
                final float ratio = (elapsedMillis - firstKeyFrame.fraction) / (secondKeyFrame.fraction - firstKeyFrame.fraction);

                final int leftValue = firstKeyFrame.intValue;
                final int rightValue = secondKeyFrame.intValue;

                if (interpolator == null) {
                    return leftValue + (int) (ratio * (rightValue - leftValue));
                }

                return ((Number) interpolator.evaluate(ratio, leftValue, rightValue)).intValue();
            }

            firstKeyFrame = secondKeyFrame;
        }

        // Reached only when no keyframe fraction exceeds the input. The last keyframe's value must
        // be a Number.
        return ((Number) ((Keyframe) keyframes.get(keyframeCount - 1)).getValue()).intValue();
    }
}
