/*
 * Mutable holder of an int, an object, a flag and two floats.
 */
package libs;

public final class ValueHolder2
{

	public int intValue;

	public java.lang.Object value;

	public boolean flag;

	public float weight;

	public float offset;

}
