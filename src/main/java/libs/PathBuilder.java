/*
 * Replays PathData into an android.graphics.Path, forwarding each drawing call and tracking the
 * pen's end point in currentX and currentY. Arcs have no direct Path call here, so arcTo hands the
 * current point to ArcUtils.arcToCurves, passing this builder as the receiver.
 */
package libs;

import android.graphics.Path;

public final class PathBuilder implements PathHandler {
    public final Path wrapped;
    public float currentX;
    public float currentY;

    public PathBuilder(PathData path) {
        wrapped = new Path();
        // A null source leaves an empty path.
        if (path == null) {
            return;
        }
        path.replay(this);
    }

    @Override
    public void moveTo(float x, float y) {
        wrapped.moveTo(x, y);
        currentX = x;
        currentY = y;
    }

    @Override
    public void lineTo(float x, float y) {
        wrapped.lineTo(x, y);
        currentX = x;
        currentY = y;
    }

    @Override
    public void quadTo(float x1, float y1, float x2, float y2) {
        wrapped.quadTo(x1, y1, x2, y2);
        currentX = x2;
        currentY = y2;
    }

    @Override
    public void cubicTo(float x1, float y1, float x2, float y2, float x3, float y3) {
        wrapped.cubicTo(x1, y1, x2, y2, x3, y3);
        currentX = x3;
        currentY = y3;
    }

    @Override
    public void arcTo(float rx, float ry, float xAxisRotation, boolean largeArcFlag, boolean sweepFlag, float x, float y) {
        // Must run before currentX and currentY are updated, since the arc starts from the
        // previous end point.
        ArcUtils.arcToCurves(currentX, currentY, rx, ry, xAxisRotation, largeArcFlag, sweepFlag, x, y, this);
        currentX = x;
        currentY = y;
    }

    @Override
    public void close() {
        wrapped.close();
    }
}
