/*
 * Runs one of several unrelated jobs, chosen by kind, on a target whose type depends on that kind,
 * with flag altering each job. Kinds 0 to 16 each have a branch; any other value treats target as
 * an ImagePage. Jobs include opening a settings screen, reporting progress text, syncing
 * bookmarks, running a shell script under a lock, adding entries to the pid-14 hub map, stepping a
 * playback queue and saving an edited SQLite database. Several branches hand results to a UI
 * thread or handler through follow-up tasks instead of acting on them directly.
 */
package libs;

import android.content.Intent;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;

import com.fenbemex.AppImpl;
import com.fenbemex.activities.BaseActivity;
import com.fenbemex.activities.BrowseActivity;
import com.fenbemex.activities.LocalizeActivity;
import com.fenbemex.activities.PlayerActivity;
import com.fenbemex.activities.PreferenceActivity;
import com.fenbemex.activities.SQLiteEditorActivity;

import exceptions.NotPossibleException;

import java.io.File;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.concurrent.atomic.AtomicBoolean;

/** Runs one of several small jobs, selected by {@link #kind}, on {@link #target}. */
public final class UiTask implements Runnable {
    public final Object target;
    public final boolean flag;
    /**
     * Selects the branch in run; the cast of target in each branch throws if kind and target type
     * disagree.
     */
    public final byte kind;

    public UiTask(boolean z, Object obj, byte b) {
        this.kind = b;
        this.flag = z;
        this.target = obj;
    }

    /**
     * Same as the other constructor with the first two parameters swapped.
     */
    public UiTask(Object obj, boolean z, byte b) {
        this.kind = b;
        this.target = obj;
        this.flag = z;
    }

    @Override // java.lang.Runnable
    public final void run() {
        boolean z = true;
        // i stays 0 (View.VISIBLE) unless the empty-view branch sets it to 8; z is read only by
        // the progress branch.
        int i = 0;
        AtomicBoolean atomicBoolean = null;
        String str = "";
        // Log tag used by the save branch.
        String obj = "SQLiteAct";
        switch (this.kind) {
            case 0: {
                String str2 = "BaseAct";
                BaseActivity baseActivity2 = (BaseActivity) this.target;
                try {
                    Intent intent = new Intent();
                    // flag picks the all-files-access settings screen, otherwise the app details
                    // screen; both name this package and use request code 121.
                    if (this.flag) {
                        intent.setAction("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION");
                    } else {
                        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    }
                    ViewUtils.setIntentData(intent, Uri.fromParts("package", AppContext.packageName(), null));
                    ViewUtils.startForResult(baseActivity2, intent, 121);
                    return;
                } catch (Throwable th) {
                    // Fall back to the app details screen.
                    try {
                        // Reached when the first launch throws; if this launch fails too, the
                        // error is only logged.
                        Intent intent2 = new Intent();
                        intent2.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        ViewUtils.setIntentData(intent2, Uri.fromParts("package", AppContext.packageName(), null));
                        ViewUtils.startForResult(baseActivity2, intent2, 121);
                    } catch (Throwable th2) {
                        AppLog.errorFormat(str2, "OPS", StringUtils2.describeError(th2));
                    }
                }
                return;
            }
            case 1: {
                BrowseActivity browseActivity2 = (BrowseActivity) this.target;
                ThreadGroup threadGroup = BrowseActivity.threadGroup;
                // Only with flag set, feeds the activity a synthetic result with request code 111,
                // result code 262 and no data.
                if (this.flag) {
                    browseActivity2.onActivityResult(111, 262, null);
                }
                return;
            }
            case 2: {
                UriDatabase uriDatabase = (UriDatabase) this.target;
                // Listeners get code 14 only when flag is false.
                if (!this.flag) {
                    uriDatabase.notifyListeners(14);
                }
                return;
            }
            case 3: {
                ProgressWorker progressWorker = (ProgressWorker) this.target;
                boolean z3 = progressWorker.followLinks;
                ResultCallback resultCallback = progressWorker.errorCallback;
                // Without an error callback nothing is reported.
                if (resultCallback == null) {
                    return;
                }
                if (this.flag) {
                    String formatBytes = ScreenUtil.formatBytes(progressWorker.elapsedTime, z3);
                    long j = progressWorker.totalSize;
                    // A second line with totalSize is added only when the total is positive and
                    // its text is not a prefix of the first value; for example "10 MB" against "8
                    // MB" gives "10 MB", a newline, the effective label, ": 8 MB".
                    if (j > 0) {
                        String formatBytes2 = ScreenUtil.formatBytes(j, false);
                        if (!formatBytes.startsWith(formatBytes2)) {
                            StringBuilder builder = CommonUtils.newBuilderTwo(formatBytes, "\n");
                            builder.append(ResHelper.getString(StringResourceIds.effective));
                            builder.append(": ");
                            builder.append(formatBytes2);
                            formatBytes = builder.toString();
                        }
                    }
                    String formatBytes3 = ScreenUtil.formatBytes(progressWorker.processedBytes, z3);
                    Point point = progressWorker.counts;
                    // The count text is used unless both counts are zero or below, in which case
                    // the no-item string is shown.
                    if (point.x <= 0 && point.y <= 0) {
                        z = false;
                    }
                    resultCallback.onInfo(formatBytes3, formatBytes, z ? ResHelper.formatItemCount(point, false) : ResHelper.getString(StringResourceIds.no_item));
                    return;
                }
                // With flag false the warning receives the same three kinds of values, and the
                // count is formatted even when zero.
                resultCallback.onWarning(ScreenUtil.formatBytes(progressWorker.processedBytes, z3), ScreenUtil.formatBytes(progressWorker.elapsedTime, z3), ResHelper.formatItemCount(progressWorker.counts, false));
                return;
            }
            case 4: {
                BookmarksDrawer bookmarksDrawer = (BookmarksDrawer) this.target;
                try {
                    if (AppImpl.preferences.isEnabled()) {
                        // The LinkedHashSet copy keeps bookmark order and drops duplicates before
                        // replaceAll; with the preference off, group 8 is cleared instead.
                        AppImpl.appState.replaceAll(new LinkedHashSet(bookmarksDrawer.bookmarks), this.flag);
                    } else {
                        AppImpl.appState.clearGroup(8);
                    }
                } catch (Throwable th3) {
                    AppLog.errorFormat("HUB", "OPD", StringUtils2.errorDetails(th3));
                }
                return;
            }
            case 5:
                // The EXEC lock is released in the finally block, so every return below, including
                // the early one after a script failure, frees it.
                TaskLock.acquire("EXEC");
                try {
                    boolean isSupported = RootFileOperations.getInstance().isSupported();
                    File cacheDir = AppContext.context.getCacheDir();
                    FileInfo file = ArchiveWalker.resolve("" + this.target);
                    // The script runs in the cache directory unless root operations are supported
                    // or the file is a readable url-like path outside an archive; then it runs in
                    // the file's parent directory.
                    if (isSupported || (file.urlLike && file.readable && file.archive == null)) {
                        cacheDir = new File(file.getParentPath());
                    }
                    // A url-like file runs in place only with root support; any other file is
                    // first copied to the cache file mixexec.sh.
                    String str3 = (!file.urlLike || !isSupported) ? ArchiveWalker.copyFile(file, ShareUtils.getCacheFile("mixexec.sh").getPath()).path : file.path;
                    StringBuilder sb = new StringBuilder();
                    StringBuilder sb2 = new StringBuilder();
                    try {
                        // sb and sb2 collect standard output and standard error.
                        HubUtils.runShellScript(str3, isSupported, sb, sb2, CharsetHolder.DEFAULT, cacheDir);
                    } catch (Throwable th6) {
                        // On failure the error is logged and, if an activity is current, reported
                        // on its UI thread.
                        AppLog.errorFormat("HUB_ST", "EXEC", StringUtils2.errorDetails(th6));
                        BaseActivity current = AppContext.currentActivity;
                        if (current != null) {
                            current.runOnUiThread(new ErrorReportTask(th6, (byte) 1));
                        }
                        return;
                    }
                    String stdout = "STDOUT:\n".concat(sb.toString());
                    String stderr = "STDERR:\n".concat(sb2.toString());
                    if (sb2.length() > 0) {
                        AppLog.debugFormat("HUB_ST", "STDERR", stderr);
                    }
                    // With flag false and a live activity, output goes to ShellResultTask kind 1
                    // and stdout is not logged; otherwise stdout is logged, and with flag true
                    // also shown through kind 2.
                    if (!this.flag) {
                        BaseActivity current = AppContext.currentActivity;
                        if (current != null && !current.isFinishing()) {
                            AppContext.currentActivity.runOnUiThread(new ShellResultTask((byte) 1, stdout, stderr));
                            return;
                        }
                    }
                    AppLog.debugFormat("HUB_ST", "STDOUT", stdout);
                    if (this.flag) {
                        BaseActivity current = AppContext.currentActivity;
                        if (current != null && !current.isFinishing()) {
                            AppContext.currentActivity.runOnUiThread(new ShellResultTask((byte) 2, stdout, stderr));
                        }
                    }
                } catch (Throwable th) {
                    AppLog.errorFormat("HUB_ST", "SH", StringUtils2.errorDetails(th));
                } finally {
                    TaskLock.release("EXEC");
                }
                return;
            case 6:
                for (FileInfo fileInfo : (HashSet<FileInfo>) this.target) {
                    String str5 = fileInfo.path;
                    // hubAdded is computed once from the pid-14 map and cached on the FileInfo;
                    // later runs trust the cached value.
                    if (fileInfo.hubAdded == null) {
                        fileInfo.hubAdded = new AtomicBoolean(AppImpl.appState.getMapForPid(14).containsKey(fileInfo.path));
                    }
                    if (!fileInfo.hubAdded.get()) {
                        if (!AppImpl.appState.getMapForPid(14).containsKey(str5)) {
                            // Label order: alias; the root string for "/"; for a category path
                            // whose last segment contains a dot, the app label for that segment or
                            // the segment itself; the category name for other category paths;
                            // otherwise the capitalised last segment of the display path.
                            String label;
                            if (!StringUtils2.isEmpty(fileInfo.alias)) {
                                label = fileInfo.alias;
                            } else if ("/".equals(str5)) {
                                label = ResHelper.getString(StringResourceIds.root);
                            } else if (MediaHelper.isCategoryPath(str5) && (label = StringUtils2.getLastSegment(str5, false, false)).contains(".")) {
                                String appLabel = PackageHelper.getAppLabelByName(label);
                                if (!StringUtils2.isEmpty(appLabel)) {
                                    label = appLabel;
                                }
                            } else if (MediaHelper.isCategoryPath(str5)) {
                                label = MediaHelper.getCategoryName(MediaHelper.getCategoryFromPath(str5));
                            } else {
                                label = StringUtils2.capitalizeWords(StringUtils2.getLastSegment(HubUtils.resolveDisplayPath(str5, false), false, false));
                            }
                            // Non-directories get the extra property string "file=1".
                            AppImpl.appState.insert(14, str5, label, "", "", fileInfo.directory ? "" : "file=1");
                        }
                        if (fileInfo.hubAdded == null) {
                            fileInfo.hubAdded = new AtomicBoolean();
                        }
                        fileInfo.hubAdded.set(true);
                    }
                    // Directories, whether just inserted or already present, get the usb property
                    // when flag is set.
                    if (fileInfo.directory && this.flag) {
                        ProfileEntry entry = AppImpl.appState.find(14, StringUtils2.toKey(str5));
                        if (entry != null) {
                            entry.setProperty("usb", "1");
                            AppImpl.appState.update(entry);
                        }
                    }
                }
                return;
            case 7: {
                LocalizeActivity localizeActivity = (LocalizeActivity) this.target;
                int i2 = LocalizeActivity.NARROW_COLUMN_WIDTH;
                localizeActivity.reload(this.flag);
                return;
            }
            case 8: {
                CommandSet commandSet = (CommandSet) this.target;
                // release is invoked only with flag set, and any error is ignored.
                if (this.flag) {
                    try {
                        commandSet.invokeHiddenMethod("release", null, null);
                    } catch (Throwable unused2) {
                    }
                }
                return;
            }
            case 9: {
                MediaPlayer mediaPlayer = (MediaPlayer) this.target;
                try {
                    // reset runs before the optional release, and each call swallows its own
                    // errors so release is still tried if reset throws.
                    mediaPlayer.reset();
                } catch (Throwable unused3) {
                }
                if (this.flag) {
                    try {
                        mediaPlayer.release();
                    } catch (Throwable unused4) {
                    }
                }
                return;
            }
            case 10: {
                PlayerActivity playerActivity = (PlayerActivity) this.target;
                boolean z4 = PlayerActivity.hwSupported;
                playerActivity.updateUi(this.flag);
                return;
            }
            case 11: {
                // target is a ResolvedActivity whose activity must be a PlayerActivity.
                PlayerActivity playerActivity = (PlayerActivity) ((ResolvedActivity) this.target).activity;
                playerActivity.onResult(this.flag);
                return;
            }
            case 12: {
                PlaybackController playbackController = (PlaybackController) this.target;
                AppInfo appInfo = playbackController.currentItem;
                // i3 keeps the index before advancing, or -1 with no current item.
                int i3 = appInfo != null ? appInfo.index : -1;
                if (appInfo != null) {
                    int i4 = appInfo.index + 1;
                    // Advances one item and wraps to 0 past the end; with three items, index 2
                    // goes to 0.
                    if (i4 >= playbackController.queue.size()) {
                        i4 = 0;
                    }
                    playbackController.setCurrentIndex(i4);
                }
                // With flag set, playback is skipped when the current index after advancing still
                // equals both the old index and startIndex, as when a one-item queue stays at 0
                // with startIndex 0; with no current item it always restarts.
                if (this.flag) {
                    AppInfo appInfo2 = playbackController.currentItem;
                    if (appInfo2 != null) {
                        int i5 = appInfo2.index;
                        if (i3 == i5 && playbackController.startIndex == i5) {
                            return;
                        }
                    }
                }
                // startIndex is cleared before playback restarts from position 0.
                playbackController.startIndex = -1;
                if (playbackController.hasMediaSession()) {
                    // State 10 at position 0 is pushed only when a media session exists.
                    playbackController.updatePlaybackState(10, 0L);
                }
                playbackController.play(0L);
                return;
            }
            case 13: {
                FileBrowserDialog fileBrowserDialog = (FileBrowserDialog) this.target;
                boolean updateInProgress = PreferenceActivity.updateInProgress;
                // Success shows the done toast and dismisses the dialog; failure shows the failed
                // toast and leaves it open.
                if (this.flag) {
                    Toaster.show(StringResourceIds.done);
                    fileBrowserDialog.dismiss();
                    return;
                }
                Toaster.show(StringResourceIds.failed);
                return;
            }
            case 14: {
                ActionCallback actionCallback = (ActionCallback) this.target;
                boolean updateInProgress = PreferenceActivity.updateInProgress;
                // The skin reloads regardless of flag; the callback runs with no arguments only
                // when flag is set.
                SkinManager.reload();
                if (this.flag) {
                    actionCallback.invoke(new Object[0]);
                }
                return;
            }
            case 15: {
                SQLiteEditorActivity sQLiteEditorActivity2 = (SQLiteEditorActivity) this.target;
                Handler handler = sQLiteEditorActivity2.uiHandler;
                ArchiveOptions options = sQLiteEditorActivity2.overflowMenu.getOptions();
                FileInfo copied = null;
                Throwable error;
                save: {
                    String originalName;
                    try {
                        AppLog.debugTagged("SQLiteAct", "Commit Changes…");
                        // VACUUM runs and the connection is closed before copying, so the copy is
                        // taken from a closed database file.
                        sQLiteEditorActivity2.execSql("VACUUM;", null);
                        sQLiteEditorActivity2.closeConnection();
                        // The copy's name is the cache key of the current path, a dash, the
                        // sanitised current timestamp, and the extension when non-empty.
                        String sanitizePath = StringUtils2.sanitizePath(ResHelper.formatDate(System.currentTimeMillis(), true, true));
                        StringBuilder sb4 = new StringBuilder();
                        sb4.append(ShareUtils.buildCacheKey(sQLiteEditorActivity2.overflowMenu.path));
                        sb4.append("-");
                        sb4.append(sanitizePath);
                        sb4.append(sQLiteEditorActivity2.overflowMenu.extension.length() > 0 ? "." + sQLiteEditorActivity2.overflowMenu.extension : str);
                        String sb5 = sb4.toString();
                        originalName = sQLiteEditorActivity2.overflowMenu.getName();
                        // Only a writable editor makes a copy; otherwise copied stays null and the
                        // null check below turns the save into a failure.
                        if (sQLiteEditorActivity2.writable) {
                            StreamFetcher streamFetcher = new StreamFetcher(new FileStreamProvider(sQLiteEditorActivity2));
                            copied = ArchiveWalker.createFromStream(streamFetcher, sb5);
                        } else {
                            copied = null;
                        }
                    } catch (Throwable th7) {
                        error = th7;
                        break save;
                    }
                    try {
                        if (copied == null) {
                            throw new NullPointerException("Couldn't copy the result!");
                        }
                        // The original is deleted only after the copy exists, then the copy is
                        // moved to the original name; a failed delete or move stops the save and
                        // is reported as a failure.
                        if (!sQLiteEditorActivity2.overflowMenu.delete(0)) {
                            throw new NullPointerException("Couldn't delete the original file!");
                        }
                        copied = options.moveAs(copied, originalName);
                        if (copied == null) {
                            throw new NotPossibleException("Couldn't replace it with the original file!");
                        }
                        // On success the editor points at the moved file and its edit flag is
                        // cleared.
                        sQLiteEditorActivity2.overflowMenu = copied;
                        sQLiteEditorActivity2.hasEdits.set(false);
                        atomicBoolean = new AtomicBoolean(true);
                        AppLog.debugFormat(obj, "SAVE", "DONE");
                    } catch (Throwable th7) {
                        error = th7;
                        break save;
                    }
                    // writable chooses between updateDocument and updateFile, here and on the
                    // failure paths.
                    if (sQLiteEditorActivity2.writable) {
                        HubUtils.updateDocument(copied);
                    } else {
                        HubUtils.updateFile(copied);
                    }
                    handler.post(new SaveResultTask(sQLiteEditorActivity2, atomicBoolean, this.flag, (byte) 0));
                    return;
                }
                AtomicBoolean failed;
                try {
                    // Failure path: the error is logged and a false result is posted.
                    AppLog.errorFormat(obj, "SAVE", StringUtils2.errorDetails(error));
                    failed = new AtomicBoolean(false);
                } catch (Throwable th8) {
                    if (copied != null) {
                        if (sQLiteEditorActivity2.writable) {
                            HubUtils.updateDocument(copied);
                        } else {
                            HubUtils.updateFile(copied);
                        }
                    }
                    handler.post(new SaveResultTask(sQLiteEditorActivity2, atomicBoolean, this.flag, (byte) 1));
                    throw th8;
                }
                // A copy that exists after a later step failed is still passed to updateDocument
                // or updateFile.
                if (copied != null) {
                    if (sQLiteEditorActivity2.writable) {
                        HubUtils.updateDocument(copied);
                    } else {
                        HubUtils.updateFile(copied);
                    }
                }
                handler.post(new SaveResultTask(sQLiteEditorActivity2, failed, this.flag, (byte) 0));
                return;
            }
            case 16: {
                ScannerDialog scannerDialog = (ScannerDialog) this.target;
                // 8 is View.GONE: the empty view hides when flag is set or the adapter has items,
                // and shows otherwise.
                if (this.flag || !scannerDialog.adapter.isEmpty()) {
                    i = 8;
                }
                scannerDialog.emptyView.setVisibility(i);
                return;
            }
            default: {
                // Any kind not listed above, including negative byte values, lands here.
                ImagePage imagePage = (ImagePage) this.target;
                imagePage.recycle(this.flag);
                // The page is recycled before PageTask kind 1 is posted to its decoder.
                imagePage.decoder.post(new PageTask(imagePage, (byte) 1));
                return;
            }
        }
    }
}
