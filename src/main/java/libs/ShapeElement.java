package libs;

import android.graphics.Matrix;

/**
 * A basic SVG shape (path, line, polyline, polygon, ellipse), which carries a transform.
 */
public abstract class ShapeElement extends ResultItem implements Transformable {
    public Matrix matrix;

    @Override
    public final void setMatrix(Matrix matrix) {
        this.matrix = matrix;
    }
}
