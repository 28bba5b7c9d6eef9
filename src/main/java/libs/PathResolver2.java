package libs;

import java.util.regex.Pattern;

/**
 * Finds the file system that serves a path; the work is done by {@link ConnectionManager}.
 */
public final class PathResolver2 {

    /** The local storage. */
    public static final SdStorage localFs = ConnectionManager.localFileSystem;

    private PathResolver2() {
    }

    /** The filter bar's mode names, by mode: 0 contains, 1 prefix, 2 suffix, 3 words, 4 regex. */
    public static java.lang.String[] filterModeTitles() {
        return new java.lang.String[]{ResHelper.getString(StringResourceIds.contains), ResHelper.getString(StringResourceIds.prefix),
                ResHelper.getString(StringResourceIds.suffix), ResHelper.getString(StringResourceIds.words),
                ResHelper.getString(StringResourceIds.regex)};
    }

    /** Same as {@link ConnectionManager#resolve(String, Object, boolean, boolean)}. */
    public static ArchiveOptions resolve(java.lang.String path, java.lang.Object options, boolean load, boolean create) {
        return ConnectionManager.resolve(path, options, load, create);
    }

    /** The file system of an archive file, opened with the given options. */
    public static ArchiveOptions forArchive(java.lang.String path, java.lang.Object options, boolean load, boolean create) {
        return resolve(path, options, load, create);
    }

    /** Same as {@link ConnectionManager#get(String)}. */
    public static ArchiveOptions forPath(java.lang.String path) {
        return ConnectionManager.get(path);
    }

    /** The file system a new file at the path would be written to. */
    public static ArchiveOptions resolveNode(java.lang.String path) {
        return ConnectionManager.get(path);
    }

    /** Forgets the file system opened on the path, so the next use opens it afresh. */
    public static void clearCache(java.lang.String path) {
        ConnectionManager.unregister(path);
    }

    /** Whether the path is a file the pattern describes (an archive or volume), or lies in one. */
    public static boolean matches(java.lang.String path, Pattern pattern) {
        return path != null && ConnectionManager.hasSubPath(path + "/", pattern);
    }

    /** Whether the whole path matches the pattern: a path inside such a file. */
    public static boolean matchesInside(java.lang.String path, Pattern pattern) {
        return ConnectionManager.hasSubPath(path, pattern);
    }
}
