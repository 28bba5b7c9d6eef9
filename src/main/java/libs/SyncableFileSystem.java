package libs;

/**
 * Marks a file system that keeps a local copy in step with its source: the main menu offers
 * "sync" only inside one.
 */
public interface SyncableFileSystem {
}
