package libs;

import java.util.Collection;

/**
 * Queues every file met in a walk (of an app's data folder) into {@link #files}, to be written
 * into the backup. The walk is never stopped.
 */
public final class PendingQueue extends ItemType {
    public final Collection files;
    public final byte kind;

    public PendingQueue(Collection files, byte kind) {
        this.files = files;
        this.kind = kind;
    }

    @Override
    public boolean isGvType(FileInfo file) {
        if (!file.directory) {
            files.add(file);
        }
        return false;
    }
}
