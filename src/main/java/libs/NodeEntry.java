package libs;

/**
 * An entry of an exFAT directory as the directory walk found it: a node over the entry set read
 * from disk, in the folder it was found in.
 */
public final class NodeEntry extends ExFatNode {

    public NodeEntry(ExFatFileSystem fileSystem, QueueMessage message, FolderNode parent, java.lang.String parentPath) {
        super(fileSystem, chainOf(fileSystem, message), parent, parentPath);
    }

    /** The cluster chain of the found set, which keeps the name the walk read. */
    private static ExFatClusterChain chainOf(ExFatFileSystem fileSystem, QueueMessage message) {
        DirEntrySet set = new DirEntrySet(message.entries, message.offset);
        set.name = message.cache == null ? null : message.cache.name;
        return new ExFatClusterChain(fileSystem.volume, set);
    }
}
