/*
 * Runs one of many small jobs chosen by the byte tag, using two untyped slots, payload and extra,
 * that each job casts to the types it expects. The constructors only fill the slots, and run()
 * switches on the tag and casts. Several jobs do slow work on a worker thread and then post a new
 * TaskRunnable3 with another tag to a UI handler to finish the job: tag 1 posts 2, tag 19 posts
 * 20, and tag 22 posts 23 or 24. A caller must pair each tag with objects of the matching types,
 * because a mismatch shows up only as a ClassCastException inside run().
 */
package libs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.fenbemex.AppImpl;
import com.fenbemex.BroadcastReceiver;
import com.fenbemex.activities.BaseActivity;
import com.fenbemex.activities.BrowseActivity;
import com.fenbemex.activities.CodeEditorActivity;
import com.fenbemex.activities.ConfigServerActivity;
import com.fenbemex.activities.ContentViewerActivity;
import com.fenbemex.activities.FontViewerActivity;
import com.fenbemex.activities.HexViewerActivity;
import com.fenbemex.providers.FileProvider;
import com.fenbemex.widgets.MiCircleView;
import com.fenbemex.widgets.MiEditText;

import exceptions.EncfsLockedException;
import exceptions.EncryptedException;
import exceptions.GocryptFsLockedException;
import exceptions.InternalLockException;
import exceptions.LollipopStorageAccessDeniedException;
import exceptions.MiSSLException;
import exceptions.NotSupportedException;
import exceptions.PermissionDeniedException;
import exceptions.RemotePathException;
import exceptions.StartupLockedException;
import exceptions.UnauthorizedException;

import java.io.Closeable;
import java.io.File;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

public final class TaskRunnable3 implements Runnable {
    // Selects which of the tasks in run() is performed on payload and extra.
    public final byte taskId;
    /**
     * First operand, whose type depends on taskId: a SerialExecutor for tag 0, a File for tag 1,
     * the action String for tag 3, a CountDownLatch for tag 12.
     */
    public final java.lang.Object payload;
    /**
     * Second operand, whose type also depends on taskId: the next Runnable for tag 0, the target
     * ImageView for tag 1, the Intent for tag 3, the job to execute for tag 12.
     */
    public final java.lang.Object extra;

    /**
     * Builds a tag-3 broadcast job. The receiver argument is not stored; only the action and the
     * intent are kept for run() to route.
     */
    public TaskRunnable3(BroadcastReceiver broadcastReceiver, java.lang.String action, Intent intent) {
        this.taskId = (byte) 3;
        this.payload = action;
        this.extra = intent;
    }

    /**
     * General form: the caller must supply a tag handled by run() and slot values of exactly the
     * types that case casts to.
     */
    public TaskRunnable3(java.lang.Object payload, java.lang.Object extra, byte taskId) {
        this.taskId = taskId;
        this.payload = payload;
        this.extra = extra;
    }

    /**
     * Builds a tag-12 job. The latch goes into payload and the runnable into extra, which is the
     * order case 12 reads them in.
     */
    public TaskRunnable3(Runnable runnable, CountDownLatch countDownLatch) {
        this.taskId = (byte) 12;
        this.extra = runnable;
        this.payload = countDownLatch;
    }

    /**
     * Backs tag 26: calls applyTags on each pager grid whose adapter is a CursorDocumentProvider.
     * A null TagHelper means no grid is touched.
     */
    private final void applyTagsToGrids() {
        BookmarksDrawer bookmarksDrawer = (BookmarksDrawer) this.payload;
        TagHelper tagHelper = (TagHelper) this.extra;
        for (FileGridView fileGridView : bookmarksDrawer.activity.pager.getGrids()) {
            if ((fileGridView.getIAdapter() instanceof CursorDocumentProvider) && tagHelper != null) {
                tagHelper.applyTags(fileGridView);
            }
        }
    }

    /**
     * Backs tag 28: opens every entry of the set through the drawer, or shows a "not possible"
     * toast when the set is null or empty.
     */
    private final void openSelection() {
        BookmarksDrawer bookmarksDrawer = (BookmarksDrawer) this.payload;
        Set set = (Set) this.extra;
        if (set == null || set.size() <= 0) {
            Toaster.showMessage(StringResourceIds.not_possible);
        } else {
            bookmarksDrawer.openAll(set, true, false);
        }
    }

    @Override
    public final void run() {
        switch (this.taskId) {
            case (byte) 0:
                // Tag 0 runs one queued task. The finally block makes sure scheduleNext is called
                // even when the task throws, so later tasks are not stuck behind a failed one.
                SerialExecutor serialExecutor = (SerialExecutor) this.payload;
                Runnable nextTask = (Runnable) this.extra;
                try {
                    nextTask.run();
                } finally {
                    serialExecutor.scheduleNext();
                }
                return;
            case (byte) 1:
                // Tag 1 runs off the UI thread: it decodes the file and posts tag 2 to the UI
                // handler only when a bitmap came back that is not recycled. A failed decode
                // leaves the view as it was.
                File imageFile = (File) this.payload;
                ImageView targetView = (ImageView) this.extra;
                BitmapHolder decoded = ImageUtils.decodeFile(new DecodeOptions(), imageFile, ImageUtils.defaultDecodeMode, 1);
                if (decoded != null && !decoded.bitmap.isRecycled()) {
                    AppContext.uiHandler().post(new TaskRunnable3(targetView, decoded, (byte) 2));
                }
                return;
            case (byte) 2:
                // Tag 2 runs on the UI thread. resetImage with null first clears the view's
                // previous image before the decoded bitmap is wrapped in a drawable and set.
                ImageView imageView = (ImageView) this.payload;
                BitmapHolder bitmapHolder = (BitmapHolder) this.extra;
                ViewUtils.resetImage(imageView, null);
                imageView.setImageDrawable(ViewUtils.toDrawable(bitmapHolder.bitmap));
                return;
            case (byte) 3:
                // Tag 3 routes a broadcast in a fixed order: app-specific actions by prefix, then
                // the USB or power actions, then the system handler, then volume changes, and
                // finally the playback controller and general dispatch. An action that is consumed
                // at one step never reaches the later steps.
                java.lang.String action = (java.lang.String) this.payload;
                Intent intent = (Intent) this.extra;
                try {
                    if (action.startsWith("com.fenbemex.action_")) {
                        BroadcastReceiver.handleAppAction(intent, action);
                        return;
                    }
                    // With USB watching on, USB_STATE stops here, and the power actions fall
                    // through to the later handlers. With it off, power connected and disconnected
                    // stop here instead.
                    if (FeatureFlags.watchesUsb()) {
                        if (action.equalsIgnoreCase("android.hardware.usb.action.USB_STATE")) {
                            Bundle extras = intent.getExtras();
                            if (extras != null) {
                                extras.getBoolean("connected");
                            }
                            return;
                        }
                    } else if (action.equalsIgnoreCase("android.intent.action.ACTION_POWER_CONNECTED") || action.equalsIgnoreCase("android.intent.action.ACTION_POWER_DISCONNECTED")) {
                        return;
                    }
                    // A true result means the system handler consumed the action.
                    if (BroadcastReceiver.handleSystemAction(intent, action)) {
                        return;
                    }
                    // Both branches of a volume change return, so this action never reaches the
                    // playback controller or the general dispatch.
                    if ("android.media.VOLUME_CHANGED_ACTION".equalsIgnoreCase(action)) {
                        FileGridView currentGrid = BaseActivity.holder;
                        BaseActivity currentActivity = AppContext.currentActivity;
                        if ((currentActivity instanceof BrowseActivity) && !((BrowseActivity) currentActivity).paused && MediaSource.current() != null) {
                            intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_VALUE", 0);
                            intent.getIntExtra("android.media.EXTRA_PREV_VOLUME_STREAM_VALUE", 0);
                            return;
                        }
                        return;
                    }
                    // When a playback controller exists it sees the broadcast first; dispatch then
                    // runs for every action that got this far.
                    PlaybackController playbackController = AppImpl.piHelper;
                    if (playbackController != null) {
                        playbackController.onReceive(intent, action);
                    }
                    BroadcastReceiver.dispatch(intent, action);
                } catch (Throwable broadcastError) {
                    // Any Throwable is logged under the BROADCAST tag rather than rethrown, so one
                    // bad broadcast does not escape this runnable.
                    AppLog.errorTagged("BROADCAST", StringUtils2.getMessage(broadcastError));
                }
                return;
            case (byte) 4:
                // Tag 4 starts a drawer task for the selection, then selects it and attaches it to
                // the current grid. All three calls share the index that startTask returns.
                // Nothing happens when the activity has no drawer.
                BrowseActivity browseActivity = (BrowseActivity) this.payload;
                HashSet selection = (HashSet) this.extra;
                ThreadGroup browseGroup = BrowseActivity.threadGroup;
                BookmarksDrawer drawer = browseActivity.bookmarksDrawer;
                if (drawer != null) {
                    int taskIndex = drawer.startTask(selection, 1, false, false);
                    drawer.selectTask(taskIndex);
                    FileGridView activeGrid = browseActivity.bookmarksDrawer.activity.getCurrentGrid();
                    browseActivity.bookmarksDrawer.attachTask(taskIndex, activeGrid);
                }
                return;
            case (byte) 5:
                // Tag 5 parses the torrent file and shows a chooser that lists its entries. Any
                // exception while parsing or building the dialog shows a failure toast, logs the
                // error and finishes the activity.
                Activity downloadActivity = (BrowseActivity) this.payload;
                FileInfo torrentFile = (FileInfo) this.extra;
                ThreadGroup downloadGroup = BrowseActivity.threadGroup;
                // The holder exists before the dialog does, so listeners built ahead of the
                // assignment below can reach the dialog through it at click time.
                DialogRef dialogHolder = new DialogRef();
                try {
                    AppLog.infoTagged("DownloadAct", "Uri: " + torrentFile.uri);
                    TorrentInfo torrentInfo = TorrentInfo.parse(torrentFile);
                    Drawable checkedIcon = SkinManager.getDrawable(DrawableIds.btn_check_on, false, false);
                    Drawable uncheckedIcon = SkinManager.getDrawable(DrawableIds.btn_check_off, false, false);
                    ArrayList menuItems = new ArrayList();
                    Iterator it = torrentInfo.files.iterator();
                    while (it.hasNext()) {
                        LabeledTimestamp entry = (LabeledTimestamp) it.next();
                        java.lang.String entryName = StringUtils2.decode(entry.label, false, false);
                        // Each entry becomes a menu item that starts with the checked icon. It
                        // shows the decoded label and the formatted timestamp, and carries the
                        // entry itself as its data.
                        MenuItem2 menuItem = new MenuItem2(0, checkedIcon, entryName, ScreenUtil.format(2, entry.timestamp), new java.lang.Object[]{entry});
                        // The icon comes from the entry name's extension, replacing the check icon
                        // given to the constructor.
                        menuItem.icon = AppImpl.iconCache.getIcon(StringUtils2.getExtension(entryName), true);
                        menuItem.kind = 3;
                        menuItems.add(menuItem);
                    }
                    ListAlertDialog chooser = new ListAlertDialog(downloadActivity, ResHelper.getString(StringResourceIds.choose), DialogRef.describe(torrentInfo));
                    chooser.setItems(menuItems, new MenuActionHandler(dialogHolder, menuItems, checkedIcon, uncheckedIcon, torrentInfo, (byte) 4), false);
                    // Set after setItems; the item handler reads dialogHolder.dialog only when an
                    // item is clicked, so this order works.
                    dialogHolder.dialog = chooser;
                    // The OK button acts on the parsed torrent in the activity. The neutral button
                    // is labelled "none", and its handler receives that label with the items and
                    // both check icons.
                    chooser.okListener = new TorrentClickListener(torrentInfo, downloadActivity, (byte) 1);
                    java.lang.String noneLabel = ResHelper.getString(StringResourceIds.none);
                    ((ListAlertDialog) dialogHolder.dialog).setNeutralText(noneLabel);
                    ListAlertDialog neutralDialog = (ListAlertDialog) dialogHolder.dialog;
                    neutralDialog.cancelListener = new DialogClickListener2(dialogHolder, torrentInfo, noneLabel, menuItems, checkedIcon, uncheckedIcon, (byte) 7);
                    ListAlertDialog configDialog = (ListAlertDialog) dialogHolder.dialog;
                    // With auto-dismiss, cancelling and the close button all off, the dialog
                    // closes only through its listeners, and the tag-8 dismiss listener runs once
                    // it does.
                    configDialog.autoDismiss = false;
                    configDialog.cancelable = false;
                    configDialog.setCloseButtonVisible(false);
                    configDialog.setPositiveText(StringResourceIds.copy_to);
                    ((ListAlertDialog) dialogHolder.dialog).setShowIcons(true);
                    ((ListAlertDialog) dialogHolder.dialog).setWideButtons(true);
                    ((ListAlertDialog) dialogHolder.dialog).setOnDismissListener(new DismissListener(downloadActivity, (byte) 8));
                    ((ListAlertDialog) dialogHolder.dialog).show();
                } catch (Exception readError) {
                    Toaster.show(downloadActivity, StringResourceIds.failed, 0, false);
                    AppLog.errorTagged("DownloadAct", "Reading torrent > " + readError);
                    downloadActivity.finish();
                }
                return;
            case (byte) 6:
                // Tag 6 asks the drawer to reload one grid, passing null as the second argument.
                BrowseActivity reloadActivity = (BrowseActivity) this.payload;
                FileGridView reloadGrid = (FileGridView) this.extra;
                ThreadGroup reloadGroup = BrowseActivity.threadGroup;
                reloadActivity.bookmarksDrawer.reloadGrid(reloadGrid, null);
                return;
            case (byte) 7:
                // Tag 7 swaps in a new list of items for a browser dialog.
                FileBrowserDialog browserDialog = (FileBrowserDialog) this.payload;
                ArrayList newItems = (ArrayList) this.extra;
                java.lang.Object itemsLock = browserDialog.items;
                // The swap, refresh and scroll happen under the list's own monitor, so code that
                // locks the same list sees either the old or the new contents, never a half-filled
                // list.
                synchronized (itemsLock) {
                    browserDialog.items.clear();
                    browserDialog.items.addAll(newItems);
                    browserDialog.refresh();
                    View listView = browserDialog.listView;
                    if (listView != null) {
                        listView.scrollTo(0, 0);
                    }
                }
                // The empty view is managed only for a dialog that is not embedded, and it shows
                // exactly when the new list has no items.
                if (!browserDialog.embedded) {
                    FileBrowserDialog.setVisible(browserDialog.emptyView, newItems.size() == 0);
                }
                return;
            case (byte) 8:
                // Tag 8 reports an error in a browser dialog: it hides the progress circle, toasts
                // the message, reloads, and shows the empty view unless the dialog is embedded.
                // Any failure here is logged instead of thrown.
                FileBrowserDialog errorDialog = (FileBrowserDialog) this.payload;
                java.lang.String errorMessage = (java.lang.String) this.extra;
                MiCircleView progressView = errorDialog.progressView;
                try {
                    progressView.hide();
                    FileBrowserDialog.setVisible(progressView, false);
                    Toaster.show(errorDialog.activity, errorMessage, 0, false);
                    errorDialog.reload();
                    if (!errorDialog.embedded) {
                        FileBrowserDialog.setVisible(errorDialog.emptyView, true);
                    }
                } catch (Throwable dialogError) {
                    AppLog.errorFormat("BrowseDialog", "D", StringUtils2.getMessage(dialogError));
                }
                return;
            case (byte) 9:
                // Tag 9 finishes a grid load that failed. The cleanup runs first whatever the
                // error: it clears the loading state, sets the empty state, cancels the pending
                // update, updates the drawer counts and unchecks the tab.
                FileListLoader loader = (FileListLoader) this.payload;
                Throwable loadError = (Throwable) this.extra;
                java.lang.String loaderUri = loader.uri;
                BrowseActivity loaderActivity = loader.activity;
                FileGridView loaderGrid = loader.listView;
                loaderGrid.setLoading(false);
                Handler handler = loaderGrid.handler;
                // The empty state follows the item count; a grid left with zero items shows as
                // empty.
                loaderGrid.setEmpty(loaderGrid.getCount() == 0);
                loader.listView.refreshHandler.removeCallbacks(loader.updateRunnable);
                loader.bookmarksDrawer.update(loaderGrid, loader.counts, true);
                loaderActivity.setTabChecked(loaderGrid, false);
                // An interrupted worker means the load was abandoned, so no error UI or log
                // follows.
                if (loader.worker.isInterrupted()) {
                    return;
                }
                java.lang.String message = null;
                // Each recognized exception type gets its own recovery step, and only an
                // unrecognized one fills message for the toast at the end. Every branch except the
                // remote-path redirect reaches the log line below.
                if (loadError instanceof RemotePathException) {
                    java.lang.String remotePath = ((RemotePathException) loadError).remotePath;
                    // Every pending callback and message on the grid's handler is dropped first,
                    // so the redirect to the remote path is the only thing queued. It runs after
                    // 50 ms.
                    handler.removeCallbacksAndMessages(null);
                    handler.postDelayed(new GridTask(loaderActivity, loaderGrid, remotePath, (byte) 2), 50);
                    return;
                } else if (loadError instanceof EncryptedException) {
                    java.lang.String encryptedTitle = ResHelper.getString(StringResourceIds.encrypted);
                    // An encrypted location asks for a key. The dialog cannot be cancelled or
                    // dismissed by touching outside it, so only its OK or Cancel buttons close it.
                    MessageDialog keyDialog = new MessageDialog(loaderActivity, encryptedTitle, null, 0);
                    keyDialog.addPasswordInput(StringResourceIds.enter_key, 129, 200, true);
                    keyDialog.okListener = new ActionClickListener2(loaderActivity, loaderGrid, loaderUri, keyDialog);
                    keyDialog.cancelListener = new ClickActionListener2((byte) 1);
                    keyDialog.setCanceledOnTouchOutside(false);
                    keyDialog.setPositiveText(StringResourceIds.ok);
                    keyDialog.setNegativeText(StringResourceIds.cancel);
                    keyDialog.setWideButtons(true);
                    keyDialog.cancelable = false;
                    loaderActivity.trackDialog(keyDialog);
                    keyDialog.show();
                } else if (loadError instanceof MiSSLException) {
                    // The SSL case needs a stored profile for this URI's key. Without one the user
                    // only sees a failure toast; with one, a "not trusted" dialog with a remember
                    // checkbox hands the choice to ClickHandler5.
                    ProfileEntry sslProfile = AppImpl.appState.getProfile(14, StringUtils2.getKey(loaderUri));
                    if (sslProfile == null) {
                        Toaster.show(loaderActivity, StringResourceIds.failed, 0, false);
                    } else {
                        java.lang.String errorTitle = ResHelper.getString(StringResourceIds.error);
                        java.lang.String notTrusted = ResHelper.getString(StringResourceIds.ssl_not_trusted);
                        MessageDialog sslDialog = new MessageDialog(loaderActivity, errorTitle, notTrusted, 0);
                        sslDialog.addCheckBox(StringResourceIds.remember, false, null);
                        sslDialog.okListener = new ClickHandler5(loaderUri, sslProfile, (byte) 2);
                        loaderActivity.trackDialog(sslDialog);
                        sslDialog.show();
                    }
                } else if (loadError instanceof InternalLockException) {
                    // Only an exclusive lock with a drawer present leads to an unlock prompt; any
                    // other combination shows "access denied".
                    boolean exclusive = ((InternalLockException) loadError).exclusive;
                    BookmarksDrawer lockDrawer = loaderActivity.bookmarksDrawer;
                    if (lockDrawer == null || !exclusive) {
                        Toaster.show(loaderActivity, StringResourceIds.access_denied, 0, false);
                    } else {
                        lockDrawer.unlock(loaderGrid, false);
                    }
                } else if (loadError instanceof StartupLockedException) {
                    // The exception message is passed straight into the password prompt.
                    loaderActivity.showPasswordPrompt(loaderGrid, loadError.getMessage(), false);
                } else if (loadError instanceof EncfsLockedException) {
                    // Both encrypted-folder lock types open the same dialog, each with its own
                    // lockInfo.
                    loaderActivity.showEncryptionDialog(loaderGrid, ((EncfsLockedException) loadError).lockInfo);
                } else if (loadError instanceof GocryptFsLockedException) {
                    loaderActivity.showEncryptionDialog(loaderGrid, ((GocryptFsLockedException) loadError).lockInfo);
                } else if (loadError instanceof UnauthorizedException) {
                    // Without a stored profile nothing is shown and only the log runs. With one,
                    // SMB and SSH connections are reopened through a drawer list item. Any other
                    // connection gets a login toast when it has no credentials, a direct login
                    // when lockChecked is false, or otherwise a dialog offering an optional
                    // pattern or key.
                    ProfileEntry loginProfile = AppImpl.appState.getProfile(14, StringUtils2.getKey(loaderUri));
                    if (loginProfile != null) {
                        ArchiveOptions connection = ConnectionManager.resolve(loaderUri, null, true, true);
                        if ((connection instanceof SmbFileSystem) || (connection instanceof SshFileSystem)) {
                            loaderActivity.bookmarksDrawer.open(HubUtils.buildListItem(loginProfile, null, true, false, false, true, true, ResHelper.getString(StringResourceIds.free)));
                        } else if (connection.getCredentials() == null) {
                            Toaster.show(loaderActivity, StringResourceIds.login_prompt, 0, false);
                        } else if (!NetworkDialog.lockChecked) {
                            loaderActivity.login(connection, loginProfile, null);
                        } else {
                            StringBuilder lockTitleBuilder = new StringBuilder();
                            BuilderUtil.append(StringResourceIds.lock, " (", lockTitleBuilder);
                            java.lang.String lockTitle = BuilderUtil.build(StringResourceIds.optional, ")", lockTitleBuilder);
                            MessageDialog lockDialog = new MessageDialog(loaderActivity, lockTitle, null, 0);
                            ItemSourceHolder lockState = ItemSourceHolder.instance;
                            ItemSource itemSource = lockState.source;
                            ItemSource currentSource;
                            // The pattern is offered only when the shared source exists, is
                            // enabled and is visible. The source is read again before the
                            // visibility check.
                            boolean patternAvailable = itemSource != null && itemSource.isEnabled() && (currentSource = lockState.source) != null && currentSource.isVisible();
                            Repaintable patternView = BookmarksDrawer.createPatternView(loaderActivity, lockDialog, patternAvailable, false);
                            int enterKey = StringResourceIds.enter_key;
                            StringBuilder hintBuilder = new StringBuilder();
                            BuilderUtil.append(StringResourceIds.enter_key, " (", hintBuilder);
                            // The key field is hinted "enter key (optional)", and a text watcher
                            // bound to the dialog watches it.
                            MiEditText keyInput = lockDialog.addEditText(enterKey, BuilderUtil.build(StringResourceIds.optional, ")", hintBuilder), true, 129, null, null, null, -1, -1, false, -1, new MultiTextWatcher(lockDialog, (byte) 0), false, false);
                            patternView.bind(false, patternAvailable, new TextDialogAction(keyInput, lockDialog, (byte) 0), false);
                            // OK receives the pattern view, the key field, the connection and the
                            // profile. The positive button is labelled "skip".
                            lockDialog.okListener = new ClickHandler(loaderActivity, patternView, keyInput, connection, loginProfile, (byte) 2);
                            lockDialog.setPositiveText(StringResourceIds.skip);
                            loaderActivity.trackDialog(lockDialog);
                            lockDialog.show();
                        }
                    }
                } else {
                    message = FileListLoader.toErrorMessage(loadError);
                }
                // Details are logged for every error that reaches this point. message is non-empty
                // only in the last branch, so the toast shows only for unrecognized errors.
                AppLog.errorTagged("BROWSE", StringUtils2.getDetails(loadError));
                if (!StringUtils2.isEmpty(message)) {
                    Toaster.show(loaderActivity, message, 0, true);
                }
                return;
            case (byte) 10:
                ThumbHolder thumbHolder = (ThumbHolder) this.payload;
                EditText keyboardTarget = (EditText) this.extra;
                // Tag 10 calls toggleKeyboard with true for the edit text, using the activity of
                // the holder's owner.
                ShareUtils.toggleKeyboard(thumbHolder.owner.activity, keyboardTarget, true);
                return;
            case (byte) 11:
                // Tags 11 and 15 both wrap one file in a new set, because showSelectionDialog
                // works on a set of files.
                CodeEditorActivity codeEditorActivity = (CodeEditorActivity) this.payload;
                FileInfo editedFile = (FileInfo) this.extra;
                HashSet editorSelection = new HashSet();
                editorSelection.add(editedFile);
                FileFormatUtils.showSelectionDialog(codeEditorActivity, editorSelection);
                return;
            case (byte) 12:
                // Tag 12 counts the latch down even when the job throws, so a thread waiting on
                // the latch is always released. The job's exception is dropped.
                Runnable blockingTask = (Runnable) this.extra;
                CountDownLatch countDownLatch = (CountDownLatch) this.payload;
                try {
                    blockingTask.run();
                } catch (Throwable ignored) {
                }
                countDownLatch.countDown();
                return;
            case (byte) 13:
                // Tag 13 closes two resources in order. If the first fails, the second is still
                // closed, its own error is dropped, and the first error is rethrown. If only the
                // second fails, its error is rethrown.
                Closeable primary = (Closeable) this.payload;
                Closeable secondary = (Closeable) this.extra;
                try {
                    primary.close();
                } catch (Throwable closeError) {
                    try {
                        secondary.close();
                    } catch (Throwable ignored) {
                    }
                    BufferHelper.rethrow(closeError);
                    throw null;
                }
                try {
                    secondary.close();
                } catch (Throwable secondaryError) {
                    BufferHelper.rethrow(secondaryError);
                    throw null;
                }
                return;
            case (byte) 14:
                // Tag 14 puts the generated QR bitmap into the activity's image view.
                ConfigServerActivity configServerActivity = (ConfigServerActivity) this.payload;
                Bitmap qrBitmap = (Bitmap) this.extra;
                boolean itemBusy = ConfigServerActivity.itemBusy;
                configServerActivity.qrImage.setImageBitmap(qrBitmap);
                return;
            case (byte) 15:
                ContentViewerActivity contentViewerActivity = (ContentViewerActivity) this.payload;
                FileInfo viewedFile = (FileInfo) this.extra;
                HashSet viewerSelection = new HashSet();
                viewerSelection.add(viewedFile);
                FileFormatUtils.showSelectionDialog(contentViewerActivity, viewerSelection);
                return;
            case (byte) 16:
                // Tag 16 fills in a grid item's folder metadata or preview. Cancellation and
                // currency are checked both before and after the slow work, because the view may
                // be rebound to another file while the work runs.
                ThumbnailLoader thumbnailLoader = (ThumbnailLoader) this.payload;
                ThumbnailRequest request = (ThumbnailRequest) this.extra;
                GridItemView itemView = request.view;
                FileInfo thumbFile = request.file;
                AtomicBoolean cancelled = thumbnailLoader.cancelled;
                try {
                    if (!cancelled.get() && ThumbnailLoader.isCurrent(request)) {
                        // Folder metadata is computed only for a directory whose counts are still
                        // null, and only while the grid is not scrolling.
                        if (thumbFile.directory && !itemView.isScrolling() && thumbFile.counts == null) {
                            FolderMetadataCache.applyFolderMetadata(thumbFile, AppImpl.helper.findMount(thumbFile.path), itemView.showSideInfo, true);
                        }
                        if (!thumbFile.directory) {
                            FileListLoader.loadPreview(request.target, thumbFile, thumbFile.getPath());
                        }
                        if (!cancelled.get() && ThumbnailLoader.isCurrent(request)) {
                            // Bit 16 is set only when the request is still current after loading,
                            // and rendering follows only if it is still current.
                            thumbFile.flags |= 16;
                            if (ThumbnailLoader.isCurrent(request)) {
                                thumbnailLoader.listener.getClass();
                                CipherSpec3.render(thumbFile, itemView);
                            }
                        }
                    }
                } finally {
                    // -9 is ~8 in two's complement, so this clears just bit 8 whatever happened
                    // above: for example flags 24 (16|8) becomes 16.
                    thumbFile.flags &= -9;
                }
                return;
            case (byte) 17:
                // Tag 17 cancels any showing toast before the wrong-key message, then puts focus
                // back on the key field.
                Activity keyActivity = (Activity) this.payload;
                EditText keyField = (EditText) this.extra;
                Toaster.cancel();
                Toaster.show(keyActivity, StringResourceIds.wrong_key, 0, false);
                keyField.requestFocus();
                keyField.requestFocusFromTouch();
                return;
            case (byte) 18:
                // Tag 18 completes the pending action before dismissing its dialog.
                Action3 pendingAction = (Action3) this.payload;
                MessageDialog pendingDialog = (MessageDialog) this.extra;
                pendingAction.complete();
                pendingDialog.dismiss();
                return;
            case (byte) 19:
                // Tag 19 builds the font list off the UI thread. Breaking out of "aborted" sets
                // completed to false and finishes the activity, while breaking "listing" skips
                // that. "loaded" ends one attempt and then checks for interruption.
                FontViewerActivity fontViewerActivity = (FontViewerActivity) this.payload;
                Intent fontIntent = (Intent) this.extra;
                Thread currentThread = Thread.currentThread();
                boolean completed = true;
                Uri fontUri = ViewUtils.getUri(fontIntent);
                ArrayList fontUris = BaseActivity.getUris(fontIntent);
                listing:
                {
                    aborted:
                    {
                        // With several URIs, each one is resolved and added when its extension is
                        // a font. Readable URL-like files are added as they are; any other file is
                        // copied through SdStorage.cache, and a failed copy is skipped.
                        if (fontUris != null && fontUris.size() > 0) {
                            if (fontUris.size() != 1) {
                                int uriCount = fontUris.size();
                                for (int uriIndex = 0; uriIndex < uriCount; uriIndex++) {
                                    java.lang.String uriString = (java.lang.String) fontUris.get(uriIndex);
                                    if (currentThread.isInterrupted()) {
                                        break aborted;
                                    }
                                    FileInfo candidate = ArchiveWalker.find(ShareUtils.toPath(UrlParams.parse(uriString)));
                                    if (candidate != null && (MimeTypeRegistry.isFont(candidate.extension) || fontUris.size() == 1)) {
                                        if (candidate.urlLike && candidate.readable) {
                                            fontViewerActivity.addFont(candidate);
                                        } else {
                                            try {
                                                fontViewerActivity.addFont(SdStorage.cache(candidate.open(null, null)));
                                            } catch (Throwable ignored) {
                                            }
                                        }
                                    }
                                }
                                break listing;
                            }
                            // A list holding exactly one URI replaces the intent's URI and goes
                            // down the single-file path below.
                            fontUri = UrlParams.parse((java.lang.String) fontUris.get(0));
                        }
                        FileInfo fontFile = BaseActivity.resolveFile(fontIntent, fontUri, false);
                        java.lang.String authority = fontUri.getAuthority();
                        java.lang.String scheme = fontUri.getScheme();
                        if (!currentThread.isInterrupted()) {
                            // The sibling listing is used only when the intent asks for it, names
                            // this package, and has a URI that is either not a content URI or
                            // belongs to this app's FileProvider. It starts from
                            // current_folder_idx, which defaults to 0.
                            List<FileInfo> folderFiles = (fontIntent.getBooleanExtra("current_folder_count", false) && AppContext.packageName().equals(fontIntent.getStringExtra("package_name")) && (!"content".equalsIgnoreCase(scheme) || FileProvider.AUTHORITY.equals(authority))) ? BaseActivity.listFolder(fontIntent.getIntExtra("current_folder_idx", 0), 8192L, fontFile) : null;
                            java.lang.String fontPath = fontFile.getPath();
                            loaded:
                            {
                                try {
                                    if (folderFiles != null) {
                                        // A one-entry listing is treated as the opened file
                                        // itself. Size and timestamp are copied only when
                                        // positive, so zero values do not overwrite what the file
                                        // already has.
                                        if (folderFiles.size() == 1) {
                                            FileInfo singleEntry = folderFiles.get(0);
                                            fontFile.setAttributes(singleEntry.attributes);
                                            long length = singleEntry.size;
                                            if (length > 0) {
                                                fontFile.setSize(length);
                                            }
                                            long modified = singleEntry.timestamp;
                                            if (modified > 0) {
                                                fontFile.timestamp = modified;
                                            }
                                            break loaded;
                                        }
                                        // Otherwise every font in the folder is added, leaving out
                                        // hidden files unless hidden files are shown for this
                                        // path. pageIndex is the opened file's position among the
                                        // added fonts, matched by id: a folder a.ttf, b.txt, c.otf
                                        // opened on c.otf gives pageIndex 1.
                                        boolean showHidden = AppImpl.appState.showsHidden(fontPath);
                                        boolean selected = false;
                                        int fontIndex = 0;
                                        for (FileInfo folderEntry : folderFiles) {
                                            if (currentThread.isInterrupted()) {
                                                break aborted;
                                            }
                                            if (MimeTypeRegistry.isFont(folderEntry.extension) && !(!showHidden && folderEntry.isHidden())) {
                                                if (!selected && folderEntry.id == fontFile.id) {
                                                    fontViewerActivity.pageIndex = fontIndex;
                                                    selected = true;
                                                }
                                                fontViewerActivity.addFont(folderEntry);
                                                fontIndex++;
                                            }
                                        }
                                        break loaded;
                                    }
                                    // Without a listing, a readable URL-like file is added
                                    // directly; any other file falls through to the cached copy
                                    // below.
                                    if (fontFile.urlLike && fontFile.readable) {
                                        fontViewerActivity.addFont(fontFile);
                                        break loaded;
                                    }
                                } catch (Throwable listingError) {
                                    AppLog.errorFormat("FontViewerAct", "Listing:", StringUtils2.getMessage(listingError));
                                    // Denied storage access aborts and closes the viewer; any
                                    // other listing error is logged and handled like a finished
                                    // listing.
                                    if (listingError instanceof LollipopStorageAccessDeniedException) {
                                        break aborted;
                                    }
                                    break loaded;
                                }
                                try {
                                    fontViewerActivity.addFont(SdStorage.cache(fontFile.open(null, null)));
                                } catch (Throwable ignored) {
                                }
                            }
                            // An interrupt during the listing still counts as failure, even though
                            // the listing itself ran to its end.
                            completed = !currentThread.isInterrupted();
                            break listing;
                        }
                    }
                    completed = false;
                }
                // A failed run closes the viewer unless it is already finishing. A successful,
                // uninterrupted run posts the adapter to the activity handler as tag 20.
                if (!completed) {
                    if (!fontViewerActivity.isFinishing()) {
                        fontViewerActivity.finish();
                    }
                } else if (!currentThread.isInterrupted()) {
                    FontListAdapter fontListAdapter = new FontListAdapter(fontViewerActivity, fontViewerActivity, fontViewerActivity.fontEntries);
                    fontViewerActivity.handler.post(new TaskRunnable3(fontViewerActivity, fontListAdapter, (byte) 20));
                }
                return;
            case (byte) 20:
                // Tag 20 runs on the UI thread: it hides progress, attaches the font adapter, and
                // queues an ActionRunnable to run 100 ms later.
                FontViewerActivity shownFontViewer = (FontViewerActivity) this.payload;
                FontListAdapter shownAdapter = (FontListAdapter) this.extra;
                shownFontViewer.showProgress(false);
                shownFontViewer.listView.setAdapter(shownAdapter);
                shownFontViewer.handler.postDelayed(new ActionRunnable(shownFontViewer, (byte) 21), 100);
                return;
            // Tag 21 completes the action, then sets the flag to true.
            case (byte) 21:
                ((Action3) this.payload).complete();
                ((AtomicBoolean) this.extra).set(true);
                return;
            case (byte) 22:
                // Tag 22 loads a file for the hex viewer off the UI thread. The text is made
                // printable by turning control, non-printable and other special characters into
                // dots, then every match of sessionId, used as a regex, becomes a line break.
                HexViewerActivity hexViewerActivity = (HexViewerActivity) this.payload;
                java.lang.String hexPath = (java.lang.String) this.extra;
                LineReader lineReader = null;
                try {
                    hexViewerActivity.fileInfo = ArchiveWalker.find(hexPath);
                    ArrayList lines = new ArrayList();
                    InputStream inputStream = null;
                    LineReader openedReader;
                    try {
                        // If anything fails while reading or building the reader, the stream is
                        // closed before the error is rethrown. On success it is closed right
                        // after, because the text is already in memory.
                        inputStream = hexViewerActivity.fileInfo.openInput(0L);
                        java.lang.String text = hexViewerActivity.toText(FeatureFlags.readBytes(inputStream, 16384, 1048576L, true));
                        java.lang.String lineSeparator = java.lang.System.getProperty("line.separator");
                        openedReader = new LineReader(new StringReader(text.replaceAll("\\p{Cntrl}", ".").replaceAll("[^\\p{Print}]", ".").replaceAll("\\p{C}", ".").replaceAll(hexViewerActivity.sessionId, lineSeparator)), 16384);
                    } catch (Throwable streamError) {
                        ByteUtils2.closeStream(inputStream);
                        throw streamError;
                    }
                    lineReader = openedReader;
                    ByteUtils2.closeStream(inputStream);
                    do {
                        java.lang.String line = lineReader.readLine();
                        if (line == null) {
                            break;
                        }
                        lines.add(line);
                    } while (lines.size() <= 1000);
                    HexLineAdapter lineAdapter = new HexLineAdapter(hexViewerActivity, hexViewerActivity, lines);
                    hexViewerActivity.runOnUiThread(new TaskRunnable3(hexViewerActivity, lineAdapter, (byte) 23));
                } catch (Throwable hexError) {
                    try {
                        AppLog.errorThrowable("HexViewerAct", hexError);
                        hexViewerActivity.runOnUiThread(new TaskRunnable3(hexViewerActivity, hexError, (byte) 24));
                    } finally {
                        ByteUtils2.closeStream(lineReader);
                    }
                    return;
                }
                ByteUtils2.closeStream(lineReader);
                return;
            case (byte) 23:
                // Tag 23 runs on the UI thread: it hides progress and attaches the line adapter.
                HexViewerActivity loadedHexViewer = (HexViewerActivity) this.payload;
                HexLineAdapter loadedAdapter = (HexLineAdapter) this.extra;
                loadedHexViewer.showProgress(false);
                loadedHexViewer.listView.setAdapter(loadedAdapter);
                return;
            case (byte) 24:
                // Tag 24 shows the failure's details in a toast.
                HexViewerActivity failedHexViewer = (HexViewerActivity) this.payload;
                Throwable hexFailure = (Throwable) this.extra;
                Toaster.show(failedHexViewer, StringUtils2.getDetails(hexFailure), 0, false);
                return;
            case (byte) 25:
                // Tag 25 offers two choices for a log file, "open with…" and "share…". The
                // ItemActionListener handles the pick and, with auto-dismiss off, closes the
                // dialog itself.
                BookmarksDrawer logDrawer = (BookmarksDrawer) this.payload;
                FileInfo logFile = (FileInfo) this.extra;
                logDrawer.getClass();
                java.lang.String[] logOptions = new java.lang.String[2];
                StringBuilder openWithBuilder = new StringBuilder();
                logOptions[0] = BuilderUtil.build(StringResourceIds.open_with, "…", openWithBuilder);
                StringBuilder shareBuilder = new StringBuilder();
                logOptions[1] = BuilderUtil.build(StringResourceIds.share, "…", shareBuilder);
                ListAlertDialog sendLogDialog = new ListAlertDialog(logDrawer.activity, ResHelper.getString(StringResourceIds.send_log), null);
                sendLogDialog.autoDismiss = false;
                sendLogDialog.setOptions(logOptions, new ItemActionListener(logDrawer, sendLogDialog, logFile, (byte) 6));
                sendLogDialog.setShowIcons(false);
                sendLogDialog.show();
                return;
            case (byte) 26:
                applyTagsToGrids();
                return;
            case (byte) 27:
                // Tag 27 updates the index for the first file under its parent path, then
                // refreshes the second file.
                FileInfo indexedFile = (FileInfo) this.payload;
                FileInfo refreshedFile = (FileInfo) this.extra;
                HubUtils.updateIndex(indexedFile, indexedFile.getParentPath());
                HubUtils.refresh(refreshedFile);
                return;
            case (byte) 28:
                openSelection();
                return;
            default:
                // Any other tag lands here as a drawer failure report. NotSupportedException and
                // PermissionDeniedException show their own message; any other error shows a
                // generic "failed" toast.
                BookmarksDrawer failureDrawer = (BookmarksDrawer) this.payload;
                Throwable failure = (Throwable) this.extra;
                BrowseActivity failureActivity = failureDrawer.activity;
                if (failure instanceof NotSupportedException) {
                    Toaster.show(failureActivity, StringUtils2.getMessage(failure), 0, false);
                } else if (failure instanceof PermissionDeniedException) {
                    Toaster.show(failureActivity, StringUtils2.getMessage(failure), 0, false);
                } else {
                    Toaster.show(failureActivity, StringResourceIds.failed, 0, false);
                }
                return;
        }
    }
}
