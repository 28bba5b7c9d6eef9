package libs;

/**
 * A Lyrics3 lyric line: its text and the time stamps at which it is sung, written as the time
 * stamps followed by the text, such as "[00:12][01:40]text".
 */
public final class LyricLine {

    /** The time stamps of a line, in the order they were added. */
    public static final class Timestamps extends java.util.ArrayList<LyricTimestamp> {
        /** Adds the time stamp after the others. */
        public void append(LyricTimestamp timestamp) {
            add(timestamp);
        }
    }

    /** The name of this value within its field, such as "Lyric Line". */
    public final java.lang.String identifier;
    /** The lyrics field body the line belongs to. */
    public final LyricsFieldBody body;
    /** The line's text. */
    public java.lang.String text = "";
    /** The time stamps at which the line is sung. */
    public final Timestamps timestamps = new Timestamps();

    public LyricLine(java.lang.String identifier, LyricsFieldBody body) {
        this.identifier = identifier;
        this.body = body;
    }

    /** The length of the written form: 7 per time stamp plus the text's length. */
    public int getSize() {
        int size = 0;
        for (LyricTimestamp timestamp : timestamps) {
            size += timestamp.getSize();
        }
        return size + (text == null ? 0 : text.length());
    }

    @Override
    public boolean equals(java.lang.Object obj) {
        if (!(obj instanceof LyricLine)) {
            return false;
        }
        LyricLine other = (LyricLine) obj;
        return java.util.Objects.equals(text, other.text) && timestamps.equals(other.timestamps);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(text, timestamps);
    }

    /** The written form: the time stamps, then the text. */
    @Override
    public java.lang.String toString() {
        StringBuilder sb = new StringBuilder();
        for (LyricTimestamp timestamp : timestamps) {
            sb.append(timestamp);
        }
        return sb.append(text == null ? "" : text).toString();
    }
}
