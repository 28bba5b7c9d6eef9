package libs;

import android.graphics.Point;

/**
 * Holds a point whose x an animator moves through PropertyAccessor.
 */
public final class PointHolder {
    public final Point point = new Point();
}
