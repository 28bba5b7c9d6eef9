/*
 * Holds the given strings as a NamedEntry2; an array passed directly is stored, not copied.
 */
package libs;

public final class StringArray extends NamedEntry2 {
    public final java.lang.String[] values;

    public StringArray(java.lang.String... values) {
        this.values = values;
    }
}
