/*
 * Holds an ellipse shape's cx, cy, rx and ry lengths and reports the node name ellipse.
 */
package libs;

public final class SvgEllipse extends ShapeElement {
    public Length cx, cy, rx, ry;

    @Override
    public final java.lang.String getNodeName() {
        return "ellipse";
    }
}
