package libs;

import android.graphics.Matrix;

/**
 * A text layer.
 */
public final class TextLayer extends PositionedTextContainer implements Transformable {

    /**
     * Transformation applied to this layer.
     */
    public Matrix matrix;

    /**
     * Stores the given reference; later changes to it affect this layer.
     */
    @Override
    public final void setMatrix(Matrix matrix) {
        this.matrix = matrix;
    }

    @Override
    public final String getNodeName() {
        return "text";
    }
}
