/*
 * Maps animation progress onto an exponential ease curve, rescaled so that input 1 returns about
 * 1.
 */
package libs;

import android.view.animation.Interpolator;

public final class ExpoEaseInterpolator implements Interpolator {

    public static final float scale;
    public static final float offset;

    static {
        scale = 1.0f / expCurve(1.0f);
        offset = 1.0f - (expCurve(1.0f) * scale);
    }

    /**
     * With t = 8x, both branches give about 0.368 at t = 1, so the curve has no jump there; x = 0
     * gives 0.
     */
    public static float expCurve(float x) {
        float t = x * 8.0f;
        if (t < 1.0f) {
            return t - (1.0f - (float) Math.exp(-t));
        }
        return ((1.0f - (float) Math.exp(1.0f - t)) * 0.63212055f) + 0.36787945f;
    }

    @Override
    public final float getInterpolation(float input) {
        float scaled = scale * expCurve(input);
        return scaled > 0.0f ? scaled + offset : scaled;
    }
}
