package libs;

/**
 * A track of an MP4 file as a demuxer reads it: its sample entries, and its duration as the
 * fraction {@link #numerator} / {@link #denominator} seconds (the media's duration over its time
 * scale).
 */
public abstract class MediaTrack {
    /** The track's sample entries. */
    public final SampleEntry[] entries;
    /** The duration in time scale units. */
    public final long numerator;
    /** The time scale: units of one second. */
    public final long denominator;

    public MediaTrack(TrackReader reader) {
        this.entries = reader.entries;
        this.numerator = reader.duration;
        this.denominator = reader.timescale;
    }

    /** The four-character code of the coding of the first sample entry (e.g. "avc1"). */
    public String getCodecId() {
        return this.entries[0].type;
    }

    /** The track's length in samples (frames). */
    public abstract long getLength();

    /** What the track holds, for a player: its kind, codec, duration, frames and picture size. */
    public abstract MediaDescriptor toDescriptor();
}
