/*
 * Turns a set of FileInfo items into their shared form once a dialog returns its ActionResult,
 * then hands the converted set to the UI thread. onResult picks one conversion for the whole batch
 * from mode: entries resolved against the result, entries opened for linking, or items passed
 * through unchanged. Any failure or cancellation aborts the batch and posts an error runnable
 * instead, so SyncTask only receives a fully processed set.
 */
package libs;

import android.app.Activity;

import exceptions.NotPossibleException;
import exceptions.NotSupportedException;

import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

public final class SharedPathsLoader implements DialogAction {
    public final BookmarksDrawer host;
    public final FileInfo selectedItem;
    public final HashSet items;
    public final int mode;
    public final int targetMode;
    public final boolean archiveFlag;
    public final boolean showHidden;
    public final boolean retainSelection;
    public final boolean markShared;

    public SharedPathsLoader(BookmarksDrawer host, FileInfo selectedItem, HashSet paths, int mode, int targetMode, boolean archiveFlag, boolean showHidden, boolean retainSelection, boolean markShared) {
        this.host = host;
        this.selectedItem = selectedItem;
        this.items = paths;
        this.mode = mode;
        this.targetMode = targetMode;
        this.archiveFlag = archiveFlag;
        this.showHidden = showHidden;
        this.retainSelection = retainSelection;
        this.markShared = markShared;
    }

    @Override
    public final void onResult(ActionResult result) {
        Throwable t;
        HashSet paths = this.items;
        boolean showHidden = this.showHidden;
        boolean retainSelection = this.retainSelection;
        boolean markShared = this.markShared;
        Activity activity = this.host.activity;
        // The linked mode is the hash of the localized public-link text, so mode must be built
        // with the same hashing to reach this branch.
        int linkedMode = StringUtils2.hashString(ResHelper.getText(StringResourceIds.public_link));
        int targetMode = this.targetMode;
        int currentMode = this.mode;
        FileInfo selectedItem = this.selectedItem;
        boolean archiveFlag = this.archiveFlag;
        final HashSet paths2 = new HashSet();

        try {
            Iterator iterator = paths.iterator();
            FileInfo selectedItem2 = selectedItem;

            while (iterator.hasNext()) {
                FileInfo selectedItem3;
                try {
                    FileInfo item = (FileInfo) iterator.next();

                    // This check comes first, so when mode equals both targetMode and the link
                    // hash, the shared-entry conversion wins.
                    if (currentMode == targetMode) {
                        if (item.locked) {
                            throw new NotSupportedException(ResHelper.getErrorText(StringResourceIds.not_supported));
                        }

                        selectedItem3 = SdStorage.toSharedEntry(item.resolveWith(result));
                    } else if (currentMode == linkedMode) {
                        if (item.getFileSystem().isInArchive()) {
                            throw new NotPossibleException("It's in archive!");
                        }

                        // Without archiveFlag the entry is opened and marked linked but unshared,
                        // and continue keeps it out of paths2, so it is neither reported nor able
                        // to become the selected result.
                        if (!archiveFlag) {
                            item.getFileSystem().openEntry(item, false);
                            item.shared = new AtomicBoolean(false);
                            item.linked = true;
                            continue;
                        }

                        // A null resolution is turned into an exception so that the whole batch
                        // aborts through the catch below.
                        selectedItem3 = ArchiveWalker.resolveTask(item.getFileSystem().openEntry(item, true), item.locked);
                        if (selectedItem3 == null) {
                            throw new NullPointerException();
                        }

                        item.shared = new AtomicBoolean(true);
                        item.linked = true;
                    } else {
                        selectedItem3 = item;
                    }

                    AppLog.debugFormat("HUB", "SHARED_PATH", selectedItem3.path);
                    // Matches by path because the converted entry is a different object; if
                    // nothing matches, the original selectedItem is passed on.
                    if (selectedItem != null && item.path.equals(selectedItem.path)) {
                        selectedItem2 = selectedItem3;
                    }

                    paths2.add(selectedItem3);
                    // Cancellation is checked after each item is added, so a cancel ends the batch
                    // at the next item boundary and discards paths2.
                    if (DialogHolder.isCancelled()) {
                        throw new InterruptedException();
                    }
                } catch (Throwable e) {
                    t = e;
                    AppLog.errorFormat("HUB", "NLH", StringUtils2.describe(t));
                    activity.runOnUiThread(new TaskRunnable3(this.host, t, (byte) 29));
                    return;
                }
            }

            activity.runOnUiThread(new SyncTask(this.host, showHidden, currentMode, linkedMode, archiveFlag, paths2, targetMode, selectedItem2, retainSelection, markShared));
        } catch (Throwable e) {
            t = e;
            AppLog.errorFormat("HUB", "NLH", StringUtils2.describe(t));
            activity.runOnUiThread(new TaskRunnable3(this.host, t, (byte) 29));
        }

    }

}
