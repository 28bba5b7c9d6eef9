package libs;

import java.util.ArrayList;

/**
 * Reads folders wherever they are (local, network or archive), through the file system that
 * {@link ConnectionManager} picks for the path.
 */
public final class WebClient {

    private WebClient() {
    }

    /**
     * Lists the folder at path, passing each entry to visitor (whose isGvType returning true
     * ends the walk).
     *
     * @return the folder's entry
     */
    public static FileInfo walk(java.lang.String path, ItemType visitor) {
        return ConnectionManager.resolve(path, null, true, true).list(path, visitor);
    }

    /**
     * The entries of the folder at path.
     */
    public static ArrayList listChildren(java.lang.String path) {
        return new ArrayList(ConnectionManager.resolve(path, null, true, true).list(path));
    }
}
