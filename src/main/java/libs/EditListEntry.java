package libs;

/** One entry of an edit list: how long it plays, where in the media it starts, and at what rate. */
public class EditListEntry {
    /** Length of the edit in movie time units. */
    public long duration;
    /** Start of the edit in media time units; -1 for an empty edit. */
    public long mediaTime;
    /** Playback rate (1.0 is normal speed). */
    public float rate;
}
