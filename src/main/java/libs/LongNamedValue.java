/*
 * Pairs a long value with a name through the NamedTimedEntry base.
 */
package libs;

public final class LongNamedValue extends NamedTimedEntry {
    public LongNamedValue(long value, java.lang.String name) {
        super(value, name);
    }
}
