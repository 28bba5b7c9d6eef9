/*
 * Path value whose string form is built lazily by joining name with a slash and then cached; of()
 * hands out shared instances for null and empty paths, whatever name is given.
 */
package libs;

public final class SlashPath extends PathBase {

    public static final SlashPath NULL_INSTANCE = new SlashPath(null, null);
    public static final SlashPath EMPTY_INSTANCE = new SlashPath("", "");

    public static SlashPath of(String path, String name) {
        if (path == null) {
            return NULL_INSTANCE;
        } else if (path.length() == 0) {
            return EMPTY_INSTANCE;
        } else {
            return new SlashPath(path, name);

        }

    }

    public SlashPath(String path, String name) {
        super(path, name);
    }

    public final String getPath() {
        // cachedPath holds PathUtils.UNCACHED until the first call computes it.
        if (cachedPath != PathUtils.UNCACHED)
            return cachedPath;

        return cachedPath = PathUtils.joinPath(name, "/");

    }


}
