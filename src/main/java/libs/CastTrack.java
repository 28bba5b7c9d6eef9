package libs;

/**
 * One track of a cast receiver's media status: its id and whether it carries text, audio or
 * video. The status parser fills both fields from the "tracks" array of the media object.
 */
public final class CastTrack {

    /** The receiver's id for this track; 0 when the status gives none. */
    public long trackId;

    /** The kind of the track; video when the status gives none. */
    public TrackType trackType;
}
