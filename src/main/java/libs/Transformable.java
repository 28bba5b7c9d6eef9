package libs;

import android.graphics.Matrix;

/**
 * An SVG element that carries a transform.
 */
public interface Transformable {

    void setMatrix(Matrix matrix);
}
