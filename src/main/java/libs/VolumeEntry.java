package libs;

/**
 * A file found in the folder of an encrypted volume: its path, and for a ".lnk" file the path it
 * points to.
 */
public class VolumeEntry {
    /** Full path of the file. */
    public final String path;
    /** For a link file, the path of the file it stands for (its text); else null. */
    public String targetHandle;

    public VolumeEntry(String path) {
        this.path = path;
    }

    /** The path the file is opened by. */
    public String handle() {
        return path;
    }
}
