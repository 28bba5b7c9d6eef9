/*
 * Polyline node reported under the name "polygon".
 */
package libs;

public final class PolygonShape extends Polyline {
    @Override
    public final String getNodeName() {
        return "polygon";
    }
}
