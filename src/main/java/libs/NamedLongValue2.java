/*
 * Declares a NamedTimedEntry subtype that only forwards its value and name.
 */
package libs;

public final class NamedLongValue2 extends NamedTimedEntry {
    public NamedLongValue2(long value, String name) {
        super(value, name);
    }
}
