package libs;

/**
 * Hears the results of a search as they are found: tagged entries by name, and tracks linked to
 * the searched items.
 */
public interface OnResultsListener {
    /** An entry was found: its name and its place among the results. */
    void onEntry(String name, String position);

    /** A track was found; index is the port its file is served on. */
    void onTrack(TrackInfo track, int index);
}
