package libs;

/**
 * Turns an SVG elliptical arc into cubic Bézier curves, as the SVG specification's
 * implementation notes (endpoint to center parameterization) describe.
 */
public final class ArcUtils {

    private ArcUtils() {
    }

    /**
     * Sends the arc from (x0, y0) to (x, y) to handler as cubic curves of at most 90 degrees
     * each. Equal end points draw nothing; a zero radius draws a straight line; radii too small
     * to reach the end point are scaled up.
     */
    public static void arcToCurves(float x0, float y0, float rx, float ry, float xAxisRotation,
                                   boolean largeArcFlag, boolean sweepFlag, float x, float y, PathHandler handler) {
        if (x0 == x && y0 == y) {
            return;
        }
        if (rx == 0 || ry == 0) {
            handler.lineTo(x, y);
            return;
        }
        double radiusX = Math.abs(rx);
        double radiusY = Math.abs(ry);
        double angle = Math.toRadians(xAxisRotation % 360.0);
        double cos = Math.cos(angle);
        double sin = Math.sin(angle);

        // Step 1: the end points' midpoint distance in the ellipse's rotated frame.
        double dx2 = (x0 - x) / 2.0;
        double dy2 = (y0 - y) / 2.0;
        double x1 = cos * dx2 + sin * dy2;
        double y1 = -sin * dx2 + cos * dy2;

        double rxSq = radiusX * radiusX;
        double rySq = radiusY * radiusY;
        double x1Sq = x1 * x1;
        double y1Sq = y1 * y1;

        // Radii too small for the end points are scaled up just enough.
        double radiiCheck = x1Sq / rxSq + y1Sq / rySq;
        if (radiiCheck > 0.99999) {
            double scale = Math.sqrt(radiiCheck) * 1.00001;
            radiusX *= scale;
            radiusY *= scale;
            rxSq = radiusX * radiusX;
            rySq = radiusY * radiusY;
        }

        // Step 2: the centre in the rotated frame.
        double sign = largeArcFlag == sweepFlag ? -1 : 1;
        double sq = (rxSq * rySq - rxSq * y1Sq - rySq * x1Sq) / (rxSq * y1Sq + rySq * x1Sq);
        sq = sq < 0 ? 0 : sq;
        double coef = sign * Math.sqrt(sq);
        double cx1 = coef * (radiusX * y1 / radiusY);
        double cy1 = coef * -(radiusY * x1 / radiusX);

        // Step 3: the centre in user space.
        double cx = (x0 + x) / 2.0 + (cos * cx1 - sin * cy1);
        double cy = (y0 + y) / 2.0 + (sin * cx1 + cos * cy1);

        // Step 4: start angle and extent.
        double ux = (x1 - cx1) / radiusX;
        double uy = (y1 - cy1) / radiusY;
        double vx = (-x1 - cx1) / radiusX;
        double vy = (-y1 - cy1) / radiusY;
        double n = Math.sqrt(ux * ux + uy * uy);
        double angleStart = (uy < 0 ? -1 : 1) * Math.acos(ux / n);
        n = Math.sqrt((ux * ux + uy * uy) * (vx * vx + vy * vy));
        double p = (ux * vx + uy * vy) / n;
        p = p < -1 ? -1 : (p > 1 ? 1 : p);
        double angleExtent = (ux * vy - uy * vx < 0 ? -1 : 1) * Math.acos(p);
        if (!sweepFlag && angleExtent > 0) {
            angleExtent -= 2 * Math.PI;
        } else if (sweepFlag && angleExtent < 0) {
            angleExtent += 2 * Math.PI;
        }
        angleExtent %= 2 * Math.PI;
        angleStart %= 2 * Math.PI;

        // Each segment of the unit circle, at most 90 degrees, becomes one cubic curve.
        int segments = (int) Math.ceil(Math.abs(angleExtent) * 2.0 / Math.PI);
        if (segments == 0) {
            handler.lineTo(x, y);
            return;
        }
        double increment = angleExtent / segments;
        double control = 4.0 / 3.0 * Math.sin(increment / 2.0) / (1.0 + Math.cos(increment / 2.0));
        double a = angleStart;
        for (int i = 0; i < segments; i++) {
            double u = Math.cos(a);
            double v = Math.sin(a);
            double p1x = u - control * v;
            double p1y = v + control * u;
            a += increment;
            u = Math.cos(a);
            v = Math.sin(a);
            double p2x = u + control * v;
            double p2y = v - control * u;
            float[] pts = {
                    (float) (cx + radiusX * p1x * cos - radiusY * p1y * sin),
                    (float) (cy + radiusX * p1x * sin + radiusY * p1y * cos),
                    (float) (cx + radiusX * p2x * cos - radiusY * p2y * sin),
                    (float) (cy + radiusX * p2x * sin + radiusY * p2y * cos),
                    (float) (cx + radiusX * u * cos - radiusY * v * sin),
                    (float) (cy + radiusX * u * sin + radiusY * v * cos)};
            if (i == segments - 1) {
                // The last point is the given end point exactly, free of rounding.
                pts[4] = x;
                pts[5] = y;
            }
            handler.cubicTo(pts[0], pts[1], pts[2], pts[3], pts[4], pts[5]);
        }
    }
}
