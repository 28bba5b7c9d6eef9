package libs;

/**
 * A Lyrics3 time stamp, the time at which a lyric line is sung, written "[mm:ss]".
 */
public final class LyricTimestamp {
    /** The name of this value within its field, such as "Time Stamp". */
    public final java.lang.String identifier;
    /** The lyrics field body the time stamp belongs to. */
    public final LyricsFieldBody body;
    public long minutes;
    public long seconds;

    public LyricTimestamp(java.lang.String identifier, LyricsFieldBody body) {
        this.identifier = identifier;
        this.body = body;
    }

    /** The length of the written form, "[mm:ss]": always 7. */
    public int getSize() {
        return 7;
    }

    @Override
    public boolean equals(java.lang.Object obj) {
        if (!(obj instanceof LyricTimestamp)) {
            return false;
        }
        LyricTimestamp other = (LyricTimestamp) obj;
        return minutes == other.minutes && seconds == other.seconds;
    }

    @Override
    public int hashCode() {
        return (int) (minutes * 60 + seconds);
    }

    /** The written form: for example 2 minutes 5 seconds give "[02:05]". */
    @Override
    public java.lang.String toString() {
        return java.lang.String.format(java.util.Locale.ROOT, "[%02d:%02d]", minutes, seconds);
    }
}
