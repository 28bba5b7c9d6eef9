package libs;

/**
 * MP4 tag fields, with the id of the atom each is stored in.
 */
public enum Mp4FieldKey {
    /** The track number and total. */
    TRACK("trkn");

    /** The atom id. */
    public final String ID;

    Mp4FieldKey(String id) {
        this.ID = id;
    }
}
