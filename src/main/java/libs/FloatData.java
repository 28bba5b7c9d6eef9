/*
 * Float array paired with a count of values in use.
 */
package libs;

public final class FloatData {
   public float[] values;
   public int count;
}
