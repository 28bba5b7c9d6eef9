package libs;

/**
 * A path split at its last slash: the folder ("" for none) and the name.
 */
public final class SplitPath {
    public final String dir;
    public final String name;

    public SplitPath(String dir, String name) {
        this.dir = dir;
        this.name = name;
    }

    @Override
    public String toString() {
        return dir.isEmpty() ? name : dir + "/" + name;
    }
}
