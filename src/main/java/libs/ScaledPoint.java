/*
 * Pairs a fixed point reference with a scale that can change.
 */
package libs;

import android.graphics.PointF;

public final class ScaledPoint {
    public final PointF point;

    public float scale;

    public ScaledPoint(float scale, PointF point) {
        this.scale = scale;
        this.point = point;
    }
}
