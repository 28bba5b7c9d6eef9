/*
 * Abstract FileInformation base whose timestamp and name are set once at construction and stay
 * final.
 */
package libs;

public abstract class NamedTimedEntry implements FileInformation {
    public final long timestamp;
    public final java.lang.String name;

    public NamedTimedEntry(final long timestamp, final java.lang.String name) {
        this.timestamp = timestamp;
        this.name = name;
    }
}
