package libs;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Gathers the pictures a walk of an archive reports, grouped by the folder that holds them (the
 * folder's path is the key), for the image viewer to show folder by folder. The walk stops once
 * the thread it runs for is interrupted.
 */
public final class ImageEntryCollector extends ItemType {
    public final Thread task;
    public final Map<String, List<FileInfo>> groups;
    /** The walk kind the image viewer asks for (2: pictures by folder). */
    public final byte kind;

    public ImageEntryCollector(Thread task, Map<String, List<FileInfo>> groups, byte kind) {
        this.task = task;
        this.groups = groups;
        this.kind = kind;
    }

    /** Adds a picture to its folder's group; stops the walk when the thread is interrupted. */
    @Override
    public boolean isGvType(FileInfo file) {
        if (task.isInterrupted()) {
            return true;
        }
        if (!file.directory && file.blockSize == MediaHelper.IMAGE) {
            String folder = file.getParentPath();
            List<FileInfo> group = groups.get(folder);
            if (group == null) {
                group = new ArrayList<FileInfo>();
                groups.put(folder, group);
            }
            group.add(file);
        }
        return false;
    }
}
