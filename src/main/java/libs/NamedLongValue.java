/*
 * A named, timestamped entry adding nothing beyond its NamedTimedEntry superclass.
 */
package libs;

public final class NamedLongValue extends NamedTimedEntry {

    public NamedLongValue(long timestamp, java.lang.String name) {
        super(timestamp, name);
    }
}
