package libs;

import android.content.Intent;

import java.util.ArrayList;

/**
 * The scheduled file tasks under the name some callers use; the work is done by
 * {@link FileActionDispatcher}.
 */
public abstract class TaskScheduler extends FileActionDispatcher {

    /** Saves the task and sets its alarm; undo removes it instead. */
    public static void persist(TaskInfo task, boolean undo) {
        scheduleTask(task, undo);
    }

    /** The task with this title, or null. */
    public static TaskInfo findByTitle(java.lang.String title) {
        return findTask(title);
    }

    /** Same as {@link FileActionDispatcher#createTaskIntent}. */
    public static Intent createIntent(java.lang.String task, ArrayList pathList, java.lang.String destPath,
            java.lang.String modePath, boolean regex, long mTime, boolean wifiRestriction, boolean chargeRestriction,
            java.lang.String zipExt, java.lang.String zipKey, java.lang.String encfsKey, int parentId, int key,
            java.lang.String title) {
        return createTaskIntent(task, pathList, destPath, modePath, regex, mTime, wifiRestriction,
                chargeRestriction, zipExt, zipKey, encfsKey, parentId, key, title);
    }
}
