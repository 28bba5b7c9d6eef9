/*
 * An SVG "marker" element node that carries four Length values, a visibility flag and an optional
 * Float weight.
 */
package libs;

public final class MarkerTag extends BoundedSvgElement implements Marker14 {
    public boolean visible;
    public Length first;
    public Length second;
    public Length third;
    public Length fourth;
    public Float weight;

    @Override
    public final java.lang.String getNodeName() {
        return "marker";
    }
}
