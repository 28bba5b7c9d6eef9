package libs;

import android.graphics.Matrix;

/**
 * An SVG group ("g"): a container of elements that carries a transform.
 */
public class SvgGroupNode extends NamedTreeNode implements Transformable {
    public Matrix matrix;

    @Override
    public final void setMatrix(Matrix matrix) {
        this.matrix = matrix;
    }

    @Override
    public java.lang.String getNodeName() {
        return "g";
    }
}
