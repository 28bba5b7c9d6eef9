/*
 * Adds no behaviour and passes timestamp and value to NamedTimedEntry unchanged.
 */
package libs;

public final class TaggedLongKey extends NamedTimedEntry {
    public TaggedLongKey(long timestamp, String value) {
        super(timestamp, value);
    }
}
