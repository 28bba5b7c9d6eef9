package libs;

import com.fenbemex.AppImpl;

import java.util.Set;

/**
 * A file job a dialog starts once its target is known, from the grid whose selection it takes
 * (kind 17: the send-to dialog, which learns the receiving device only when the user picks it;
 * kind 3: the auto-tag dialog, which learns the name pattern).
 */
public final class FileJobTask {
    public final BookmarksDrawer drawer;
    public final FileGridView grid;
    /** Whether leaving the selection afterwards is animated. */
    public final boolean animate;
    public final byte kind;

    public FileJobTask(BookmarksDrawer drawer, FileGridView grid, boolean animate, byte kind) {
        this.drawer = drawer;
        this.grid = grid;
        this.animate = animate;
        this.kind = kind;
    }

    /** A job that needs no grid: the auto-tag run (kind 3). */
    public FileJobTask(byte kind) {
        this(null, null, false, kind);
    }

    /**
     * Tags {@code files} from the online lookup in the tagger service and renames them after
     * {@code pattern} (such as "%album %artist %track %title"); a notice tells when the run ends.
     */
    public void tag(Set files, String pattern) {
        AppImpl.taggerHelper.startTagging(new java.util.LinkedHashSet<FileInfo>(files), pattern, new OpcodeTask((byte) 0));
    }

    /**
     * Copies {@code files} into the folder {@code target} (a copy task, type 1), or packs them
     * there in one archive with {@code archive} (an archive task, type 6), as the tasks button
     * shows; the selection ends.
     */
    public void send(Set files, String target, boolean archive) {
        int taskId = drawer.startTask(files, archive ? 6 : 1, true, false);
        if (taskId >= 0) {
            AppImpl.taskManager.dispatchTask(taskId, target, 0L, ConnectionManager.get(target), null, null, null, null, null);
            drawer.updateTask(taskId);
        }
        drawer.exitSelectionMode(animate);
    }
}
