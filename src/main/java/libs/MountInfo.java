/*
 * Describes one storage location by its path, with a display label that a custom name stored in
 * the app state can replace. Size and free-space figures come from a metadata query on a
 * connection client that is fetched once and cached; a failing query yields zero figures.
 * Equality, ordering and hashing all rest on a hash of the path string.
 */
package libs;

import com.fenbemex.AppImpl;

import java.util.Locale;

public final class MountInfo implements Comparable {
    public final String label;
    public final String path;
    public final String normalizedPath;
    public final String displayName;
    public final int kind;
    public ArchiveOptions cachedProperties;
    public long cachedSize;

    public MountInfo(String entryPath, int kindIndex, String displayLabel, int extra) {
        path = entryPath;
        displayName = displayLabel;
        normalizedPath = StringUtils.normalizeKey(entryPath, false, false);
        String dataHome = StorageRegistry.dataHome;
        UriDatabase db = AppImpl.appState;
        String customLabel;
        if (db != null) {
            ProfileEntry entry = db.getEntry(14, entryPath);
            if (entry != null) {
                customLabel = entry.getName();
            } else {
                customLabel = null;
            }
            // A stored name overrides the label passed in only when it is non-empty.
            if (!StringUtils.isEmpty(customLabel)) {
                displayLabel = customLabel;
            }
        }
        label = displayLabel;
        kind = kindIndex;
    }

    public final long getSize() {
        long size = cachedSize;
        // A size of zero or less is never treated as cached, so a location reporting zero is
        // queried again on each call.
        if (size <= 0) {
            MetadataResult result = null;
            if (kind != 5) {
                result = loadProperties();
            } else {
                result = new MetadataResult(0L, 0L);
            }
            size = result.size;
            cachedSize = size;
        }
        return size;
    }

    public final MetadataResult loadProperties(String... paths) {
        MetadataResult result;
        try {
            ArchiveOptions client = cachedProperties;
            String targetPath = path;
            if (client == null) {
                client = ConnectionManager.get(targetPath);
                cachedProperties = client;
            }
            // The first optional path, when given, replaces this location's path as the lookup
            // key.
            String lookupKey = paths.length > 0 ? paths[0] : targetPath;
            result = client.queryMetadata(lookupKey, false);
        } catch (Throwable ignored) {
            result = new MetadataResult(0L, 0L);
        }
        return result;
    }

    public final long[] getFreeAndTotal(String... paths) {
        MetadataResult result;
        if (StringUtils.isUrlLike(path) || path.toLowerCase(Locale.ROOT).startsWith("smb://")) {
            result = loadProperties(paths);
        } else {
            result = loadProperties();
        }
        if (result != null) {
            long total = result.total;
            // Returns {free, total} only when total is positive; otherwise null.
            if (total > 0) {
                return new long[]{result.free, total};
            }
        }
        return null;
    }

    @Override
    public final int compareTo(Object o) {
        MountInfo other = (MountInfo) o;
        // Two locations whose path hashes match compare as equal, both here and in equals.
        return Integer.compare(this.hashCode(), other.hashCode());
    }

    @Override
    public final boolean equals(Object o) {
        if (o instanceof MountInfo) {
            MountInfo other = (MountInfo) o;
            return this.hashCode() == other.hashCode();
        }
        return false;
    }

    @Override
    public final int hashCode() {
        if (path == null) {
            return -1;
        } else {
            return StringUtils.hashString(path);
        }
    }

    @Override
    public final String toString() {
        return path;
    }
}
