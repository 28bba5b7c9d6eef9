package libs;

/**
 * One line of synchronised lyrics: its text and when it starts, in the unit of the frame's time
 * stamp format.
 */
public class SyncedLyric {
    /** The line's text. */
    public String text;
    /** When the line starts. */
    public long timestamp;

    public SyncedLyric(String text, long timestamp) {
        this.text = text;
        this.timestamp = timestamp;
    }

    public SyncedLyric(SyncedLyric copy) {
        this(copy.text, copy.timestamp);
    }

    @Override
    public String toString() {
        return timestamp + ":" + text;
    }
}
