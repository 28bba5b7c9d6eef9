package libs;

/**
 * Takes the entries of a folder listing as a walk finds them: folders by name and id, and media
 * tracks. The same calls as {@link OnResultsListener} under the names the folder walks use.
 */
public interface ListingWriter extends OnResultsListener {
    /** A folder: its name and its id below the listed container. */
    default void writeFolder(String name, String id) {
        onEntry(name, id);
    }

    /** A media track, with the port its resources are served on. */
    default void writeItem(TrackInfo track, int port) {
        onTrack(track, port);
    }
}
