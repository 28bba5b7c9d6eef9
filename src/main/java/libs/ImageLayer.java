/*
 * Holds four Length fields, a label and a Matrix for a node named "image", with the matrix set
 * through Transformable.
 */
package libs;

import android.graphics.Matrix;

public final class ImageLayer extends AbstractHolder2 implements Transformable {
    public java.lang.String label2;
    public Length cornerA;
    public Length cornerB;
    public Length cornerC;
    public Length cornerD;
    public Matrix matrix;

    @Override
    public final java.lang.String getNodeName() {
        return "image";
    }

    @Override
    public final void setMatrix(Matrix value) {
        matrix = value;
    }
}
