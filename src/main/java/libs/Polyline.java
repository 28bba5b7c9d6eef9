/*
 * Names the polyline shape element and holds its coordinates as floats.
 */
package libs;

public class Polyline extends ShapeElement {

	public float[] points;

	@Override
	public java.lang.String getNodeName() {
		return "polyline";
	}

}
