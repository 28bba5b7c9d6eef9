package libs;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The files a network file system has found, by path, so they can be looked up again without a
 * connection.
 */
public final class FileLookup {
    public final ConcurrentHashMap<String, FileInfo> files = new ConcurrentHashMap<>();

    /** The file found at the path, or null. */
    public FileInfo getFile(String path) {
        return path == null ? null : files.get(path);
    }
}
