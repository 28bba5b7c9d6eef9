/*
 * Pairs a name with a six-value double matrix that starts as all zeros.
 */
package libs;

public final class Transform {
	public final java.lang.String name;
	public final double[] matrix = new double[6];

	public Transform(java.lang.String n) {
		name = n;
	}
}
