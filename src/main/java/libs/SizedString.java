/*
 * Pairs a string with its length, taken once at construction; a null value throws
 * NullPointerException.
 */
package libs;

public class SizedString implements MarkerExtension {
    public final int length;
    public final java.lang.String value;

    public SizedString(java.lang.String value) {
        this.length = value.length();
        this.value = value;
    }
}
