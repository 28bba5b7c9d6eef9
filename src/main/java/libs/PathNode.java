/*
 * Shape element whose node name is the fixed string path.
 */
package libs;

public final class PathNode extends ShapeElement {
    public ProtobufWriter pathRef;

    public PathNode() {
    }

    @Override
    public final java.lang.String getNodeName() {
        return "path";
    }
}
