/*
 * Serves two unrelated callbacks through one set of untyped fields, whose meaning depends on which
 * constructor ran. Built from a thread and a filter, it acts as a directory-listing filter: each
 * listed entry becomes a FileInfo tagged with the recursion flag and mount path, and the first
 * match is stored into the shared reference. Built from the bookmarks drawer, its dialog result
 * creates a new folder under the path and hands the result to the UI thread. Each method casts the
 * fields back to what its own constructor stored.
 */
package libs;

import com.fenbemex.AppImpl;
import com.fenbemex.libs.MixBox$FileData;
import com.fenbemex.libs.MixBox$FileFilter;

import java.util.LinkedHashSet;
import java.util.concurrent.atomic.AtomicReference;

public final class FileFilterTask implements DialogAction, MixBox$FileFilter {
    /**
     * Holds the thread or the drawer; context, selection and result likewise change type with the
     * constructor.
     */
    public final Object owner;
    public final Object context;
    public final String path;
    public final boolean recursive;
    public final Object selection;
    public final Object result;

    public FileFilterTask(Thread thread, CompositeFilter compositeFilter, String str, boolean recursive, MountInfo mountInfo, AtomicReference atomicReference) {
        this.owner = thread;
        this.context = compositeFilter;
        this.path = str;
        this.recursive = recursive;
        this.selection = mountInfo;
        this.result = atomicReference;
    }

    public FileFilterTask(BookmarksDrawer bookmarksDrawer, String str, android.view.View view, LinkedHashSet linkedHashSet, SafeRadioGroup safeRadioGroup, boolean recursive) {
        this.owner = bookmarksDrawer;
        this.path = str;
        this.context = view;
        this.selection = linkedHashSet;
        this.result = safeRadioGroup;
        this.recursive = recursive;
    }

    @Override
    public boolean accept(MixBox$FileData data) {
        Thread thread = (Thread) this.owner;
        CompositeFilter compositeFilter = (CompositeFilter) this.context;
        ItemType itemType = (ItemType) compositeFilter.target;
        boolean recursive = this.recursive;
        MountInfo mountInfo = (MountInfo) this.selection;
        AtomicReference atomicReference = (AtomicReference) this.result;
        // Cancellation returns true, the same answer as a match, but stores nothing in the
        // reference.
        if (CancelChecks.isCancelled(thread)) {
            return true;
        }
        try {
            if (data != null) {
                // If the item type is not the Nt0 kind, every non-null entry reaches the filter
                // test; otherwise the joined path and directory flag must first pass the
                // stream-type check.
                if (!itemType.isNt0Type() || itemType.isStreamType(StringUtils2.joinPath(this.path, data.name), data.isdir)) {
                    FileInfo fileInfo = RootFileSystem.toFileInfo(data, this.path);
                    fileInfo.recursive = recursive;
                    fileInfo.storageRoot = mountInfo != null ? mountInfo.path : null;
                    if (compositeFilter.matches(fileInfo)) {
                        // Only a filter match is published to the reference, and true tells the
                        // caller a hit was found.
                        atomicReference.set(fileInfo);
                        return true;
                    }
                    return false;
                }
            }
            return false;
        } catch (Throwable e) {
            // An error that counts as cancellation is handled like cancellation; any other error
            // is logged and the entry is rejected.
            if (CancelChecks.isCancellation(e)) {
                return true;
            }
            AppLog.errorFormat("SDExplorer", "accept", StringUtils2.errorMessage(e));
            return false;
        }
    }

    @Override
    public void onResult(ActionResult actionResult) {
        BookmarksDrawer drawer = (BookmarksDrawer) this.owner;
        String path = this.path;
        android.view.View view = (android.view.View) this.context;
        LinkedHashSet selection = (LinkedHashSet) this.selection;
        SafeRadioGroup radioGroup = (SafeRadioGroup) this.result;
        boolean recursive = this.recursive;
        try {
            TaskHandle handle = TaskHandles.obtain();
            FileInfo folder = AppImpl.fileManager.createFolder(path, Texts.get(StringIds.new_folder_name), false, 755, handle);
            // The handle is finished right after the create call, before the result is checked.
            handle.finish();
            // A null folder is turned into an exception, so the catch below logs it and shows the
            // failure toast.
            if (folder == null) {
                throw new NullPointerException("New folder failed!");
            }
            FileEvents.notifyChanged(folder, false, false, false);
            String folderPath = folder.path;
            FileInfo entry = folder.toEntry();
            // This check comes after the folder exists, so an interrupt here leaves the folder
            // created but skips the UI update.
            if (TaskInterrupts.isInterrupted()) {
                throw new InterruptedException();
            }
            // View changes must happen on the main thread, so the callback is posted to the
            // drawer's activity.
            drawer.activity.runOnUiThread(new NewFolderCallback(drawer, view, selection, entry, folderPath, radioGroup, recursive));
        } catch (Throwable e) {
            AppLog.errorFormat("HUB", "NEW", StringUtils2.errorMessage(e));
            Toasts.show(StringIds.failed);
        }
    }
}
