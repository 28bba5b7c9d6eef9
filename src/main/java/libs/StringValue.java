/*
 * Immutable holder for a single string, typed as an ExifWebpUtils subclass.
 */
package libs;

public final class StringValue extends ExifWebpUtils {
   public final String value;

   public StringValue(String value) {
      this.value = value;
   }
}
