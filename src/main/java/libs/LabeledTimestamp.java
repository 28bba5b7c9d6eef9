/*
 * Immutable pair of a long timestamp and a string label.
 */
package libs;

public final class LabeledTimestamp
{
    public final long timestamp;
    public final java.lang.String label;

    public LabeledTimestamp(long timestamp, java.lang.String label)
    {
        this.label = label;
        this.timestamp = timestamp;
    }
}
