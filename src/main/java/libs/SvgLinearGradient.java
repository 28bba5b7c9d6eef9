/*
 * Holds a linear gradient's x1, y1, x2 and y2 lengths and reports the node name linearGradient.
 */
package libs;

public final class SvgLinearGradient extends AbstractGradient {
    public Length x1, y1, x2, y2;

    @Override
    public final java.lang.String getNodeName() {
        return "linearGradient";
    }
}
