package libs;

import java.util.ArrayList;
import java.util.List;

/**
 * A volume held in memory: a tree of {@link MemoryNode}s under one root folder, shown under a
 * display name. {@link MemoryFile} is its root entry.
 */
public final class MemoryFileSystem {
    public final java.lang.String displayName;
    /** The root folder's children. */
    public final MemoryNode nodes = new MemoryNode("", true);
    /** What the root entry counts: the same root folder. */
    public final MemoryNode store = nodes;

    public MemoryFileSystem(java.lang.String displayName) {
        this.displayName = displayName;
    }

    public java.lang.String getDisplayName() {
        return displayName;
    }

    /**
     * The children of folder, each given its path under parentPath.
     */
    public static List listEntries(MemoryNode folder, java.lang.String parentPath) {
        synchronized (FsLock.LOCK) {
            List<ArchiveEntry> list = new ArrayList<>(folder.children.size());
            for (MemoryNode node : folder.children.values()) {
                node.prefix = parentPath;
                node.path = PathStrings.join(parentPath, node.name);
                list.add(node);
            }
            return list;
        }
    }
}
