/*
 * Packs up to four untyped arguments and a task id into one Runnable, so many unrelated deferred
 * jobs can be handed to threads, handlers and runOnUiThread. run switches on taskId, casts the
 * four slots back to the types that case expects, and does the work. Each constructor decides
 * which argument goes into which slot, so the casts in a case must match the constructor its
 * caller used. Several cases work off the UI thread and then hop back through runOnUiThread or a
 * Handler post; others only build and show a dialog. Task 25 delegates to findAll, which replaces
 * every current search match in the text editor.
 */
package libs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.text.Editable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fenbemex.AppImpl;
import com.fenbemex.activities.BaseActivity;
import com.fenbemex.activities.BrowseActivity;
import com.fenbemex.activities.ConfigServerActivity;
import com.fenbemex.activities.EBookReaderActivity;
import com.fenbemex.activities.ImageViewerActivity;
import com.fenbemex.activities.PreferenceActivity;
import com.fenbemex.activities.TextEditorActivity;
import com.fenbemex.providers.FileProvider;
import com.fenbemex.widgets.MiCombo;
import com.fenbemex.widgets.MiDraggableListView;
import com.fenbemex.widgets.MiEditText;
import com.fenbemex.widgets.MiEditor;
import com.fenbemex.widgets.MiImageView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.NoSuchElementException;

/**
 * Runnable that performs one of several deferred tasks, selected by {@link #taskId}.
 */
public final class TaskRunnable6 implements Runnable {
    /**
     * The slots are filled by position in the constructors and take a new meaning in each task;
     * the casts at the top of each case are the only place their real types are fixed.
     */
    public final java.lang.Object tertiary;
    public final java.lang.Object secondary;
    /**
     * Picks the branch of run. Any byte value without its own case, including negative values and
     * values above 25, falls into the default bitmap-loop branch.
     */
    public final byte taskId;
    public final java.lang.Object quaternary;
    public final java.lang.Object primary;

    @Override
    public final void run() {
        switch (taskId) {
            case 0: {
                String path = (String) tertiary;
                String str = (String) secondary;
                BrowseActivity activity = (BrowseActivity) primary;
                android.content.Intent intent = (android.content.Intent) quaternary;
                ThreadGroup threadGroup = BrowseActivity.threadGroup;
                try {
                    // Builds a one-element set. It holds the cached FileInfo for the path when
                    // there is one, otherwise a fresh entry made from the path as resolved by
                    // PathResolver2. The intent's MIME type is stamped onto the entry before
                    // startWork receives the set.
                    HashSet<FileInfo> hashSet = new HashSet<>();
                    FileInfo entry = DocumentCache.getCached(path);
                    if (entry == null) {
                        entry = FileInfo.create(path, "", PathResolver2.resolve(path, null, false, false), false);
                    }
                    FileLocator.applyMimeType(intent, entry);
                    hashSet.add(entry);
                    activity.startWork(hashSet, str, intent, false);
                    return;
                } catch (Throwable th) {
                    Logger3.errorFormat("BROWSE", "EXTRACT", StringUtils.stackTraceOf(th));
                    return;
                }
            }
            case 1: {
                FileGridView fd = (FileGridView) quaternary;
                String str = (String) tertiary;
                String str2 = (String) secondary;
                BrowseActivity activity = (BrowseActivity) primary;
                ThreadGroup threadGroup = BrowseActivity.threadGroup;
                activity.getClass();
                // The resolved value is discarded and the call runs with both flags true. The
                // drawer refresh comes only after it, so the refresh sees whatever the resolution
                // changed.
                PathResolver2.resolve(str, str2, true, true);
                activity.bookmarksDrawer.refresh(fd, null);
                return;
            }
            case 2: {
                Throwable th = (Throwable) tertiary;
                BrowseActivity activity = (BrowseActivity) primary;
                FileGridView fd = (FileGridView) secondary;
                FileNode pt = (FileNode) quaternary;
                ThreadGroup threadGroup = BrowseActivity.threadGroup;
                // An aborted operation shows only the aborted toast. Any other error shows the
                // failed toast and also calls finishOperation, so that cleanup happens only for
                // real failures.
                if (ErrorPolicy.isAborted(th)) {
                    Toaster.show(activity, StringRes.operation_aborted, 0, false);
                } else {
                    Toaster.show(activity, StringRes.failed, 0, false);
                    activity.finishOperation(fd, pt);
                }
                return;
            }
            case 3: {
                Thread thread = (Thread) tertiary;
                GridBase operation = (GridBase) secondary;
                android.graphics.Point point = (android.graphics.Point) quaternary;
                PanelState panel = (PanelState) primary;
                ToolbarController toolbar = panel.toolbar;
                // A result delivered for an interrupted thread is dropped without touching the
                // panel, its toolbar or its holder.
                if (!thread.isInterrupted()) {
                    // Only CursorDocumentProvider adapters are reset before the node is shown;
                    // other adapters keep their state.
                    if (operation instanceof CursorDocumentProvider) {
                        operation.reset(false);
                    }
                    toolbar.showNode(panel.holder, point, false);
                    panel.holder.selectAll(false);
                    // The empty state follows the count after the update: a count of 0 gives
                    // setEmpty(true), and any other count gives false.
                    panel.holder.setEmpty(panel.holder.getCount() == 0);
                    // Folder adapters also schedule a later toolbar refresh; apart from that, both
                    // returns end the task the same way.
                    if (operation instanceof FolderGridAdapter) {
                        toolbar.refreshLater(panel.holder, true);
                        return;
                    }
                    return;
                }
                return;
            }
            case 4: {
                FileInfo entry = (FileInfo) tertiary;
                StringBuilder str_builderB = (StringBuilder) secondary;
                StringBuilder str_builderC = (StringBuilder) quaternary;
                ConfigServerActivity activity = (ConfigServerActivity) primary;
                boolean busy = ConfigServerActivity.itemBusy;
                try {
                    // Both builders are turned into strings at the moment of the call, so
                    // loadAndShowKeyStore gets their contents as they are then. Any failure is
                    // reported as a wrong key.
                    KeyStoreUtils.loadAndShowKeyStore(activity, entry, ClipUtil.builderToString(str_builderB), ClipUtil.builderToString(str_builderC), null, null);
                } catch (Throwable th) {
                    Logger3.errorTagged("ServersConfig", StringUtils.stackTraceOf(th));
                    Toaster.show(activity, StringRes.wrong_key, 0, false);
                }
                return;
            }
            case 5: {
                EBookReaderActivity activity = (EBookReaderActivity) primary;
                android.net.Uri uri = (android.net.Uri) secondary;
                String path = (String) tertiary;
                android.content.Intent intent = (android.content.Intent) quaternary;
                // This cast runs outside the try, so task 5 must run on the reader's
                // InterruptibleThread; on any other thread it throws before anything is reset.
                InterruptibleThread taskThread = (InterruptibleThread) Thread.currentThread();
                try {
                    // Both document fields are cleared first, so a failure part way through leaves
                    // neither one pointing at an earlier document.
                    activity.documentInfo = null;
                    activity.documentEntry = null;
                    // Provider URIs are tried through FileProvider first. Any error there is
                    // swallowed, and the path-based DocumentCache.load becomes the fallback.
                    if (UriUtils.isProviderUri(uri.toString())) {
                        try {
                            activity.documentInfo = FileProvider.resolveFile(uri);
                        } catch (Throwable ignored) {}
                    }
                    if (activity.documentInfo == null) {
                        activity.documentInfo = DocumentCache.load(path);
                    }
                    FileInfo entry = activity.documentInfo;
                    if (entry == null) {
                        // When neither source yields a document, this exception sends control to
                        // the catch below, which logs it, closes the reader and posts WorkerTask
                        // 8.
                        throw new NullPointerException("Not found > " + path);
                    }
                    activity.documentKey = BaseActivity.resolvePath(intent, entry);
                    activity.runOnUiThread(new ViewAction(activity, (byte) 4));
                    FileInfo document = activity.documentInfo;
                    activity.documentEntry = document;
                    // The sync result is stored on the activity and also kept locally, because it
                    // later decides whether the entry is swapped for a child node.
                    boolean sync = document.getFileSystem().sync(null);
                    activity.remoteSource = sync;
                    // Index 0 of the result becomes the base name and index 1 a type string. The
                    // three flags below compare it, so "epub" sets only textSearchable and "pdf"
                    // sets only exportable.
                    String[] metadata = activity.extractMetadata(intent, activity.documentInfo);
                    activity.baseName = metadata[0];
                    String str = metadata[1];
                    activity.documentPath = str;
                    activity.exportable = "pdf".equals(str);
                    activity.textSearchable = "epub".equals(activity.documentPath);
                    activity.hasSearchIndex = "mobi".equals(activity.documentPath);
                    // UI action 5 is posted only when the type matched one of pdf, epub or mobi.
                    if (activity.textSearchable || activity.hasSearchIndex || activity.exportable) {
                        activity.runOnUiThread(new ViewAction(activity, (byte) 5));
                    }
                    // The renderer is chosen by type. A type in supportedExtensions uses the web
                    // viewer. pdf goes on only if the pdf addon is installed. Any other type
                    // closes the reader and posts WorkerTask 7 after 200 ms on the shared handler.
                    activity.renderer = new PdfReader((byte) 1);
                    if (activity.supportedExtensions.contains(activity.documentPath)) {
                        activity.renderer.useWebViewer = true;
                    } else if (activity.exportable) {
                        // Without the pdf addon, the renderer is dropped, the reader finishes and
                        // WorkerTask 9 is posted after 200 ms; openDocument is never reached.
                        if (!AddonPaths.pdf.isInstalled(null)) {
                            activity.renderer = null;
                            activity.finish();
                            AppContext.handler.postDelayed(new WorkerTask((byte) 9), 200);
                            return;
                        }
                    } else {
                        activity.finish();
                        AppContext.handler.postDelayed(new WorkerTask((byte) 7), 200);
                        return;
                    }
                    // Only a document that uses no web viewer, is not remote or cloud, and was not
                    // synced is replaced by a node for a newly created child. Every other document
                    // keeps the entry it was opened with.
                    if (!activity.renderer.useWebViewer && !activity.documentEntry.remoteOrCloud && !sync) {
                        activity.documentEntry = FileUtils2.toNode(activity.documentInfo.createChild(null, null));
                    }
                    activity.openDocument();
                    // The UI follow-up, ViewAction 0, is skipped when this thread was interrupted
                    // while openDocument ran.
                    if (!taskThread.isInterrupted()) {
                        activity.runOnUiThread(new ViewAction(activity, (byte) 0));
                        return;
                    }
                    return;
                } catch (Throwable th) {
                    Logger3.errorTagged("EBookReaderAct", StringUtils.stackTraceOf(th));
                    activity.finish();
                    AppContext.handler.postDelayed(new WorkerTask((byte) 8), 200);
                    return;
                }
            }
            case 6: {
                String[] hashes = (String[]) tertiary;
                Thread thread = (Thread) secondary;
                TextView[] textViews = (TextView[]) quaternary;
                HashDialog dialog = (HashDialog) primary;
                // Hashes and TextViews are paired by index, so textViews must have at least as
                // many elements as hashes.
                int i = 0;
                try {
                    while (i < hashes.length) {
                        // Cancellation is checked before each row and raised as
                        // InterruptedException. The catch then passes it to ErrorPolicy.isAborted;
                        // only errors that are not aborts are logged, at debug level, under the
                        // thread's name.
                        if (ErrorPolicy.isCancelled(thread)) {
                            throw new InterruptedException();
                        }
                        TextView textView = textViews[i];
                        // A blank hash shows the localized unknown string, and the click and
                        // long-click handlers receive that same shown text rather than the raw
                        // hash.
                        String text = StringUtils.isBlank(hashes[i]) ? Strings.getString(StringRes.unknown) : hashes[i];
                        HashDialog.bindText(textView, text);
                        textView.setOnClickListener(new ClickHandler5(dialog, text, (byte) 9));
                        textView.setOnLongClickListener(new LongClickHandler(dialog, text, (byte) 2));
                        i++;
                    }
                    return;
                } catch (Throwable th) {
                    if (!ErrorPolicy.isAborted(th)) {
                        Logger3.debugFormat("HashDialog", thread.getName(), StringUtils.describe(th));
                        return;
                    }
                    return;
                }
            }
            case 7: {
                ArrayList items = (ArrayList) secondary;
                MenuItemAdapter adapter = (MenuItemAdapter) tertiary;
                BookmarksDrawer holder = (BookmarksDrawer) primary;
                MiDraggableListView listView = (MiDraggableListView) quaternary;
                // A new adapter is built when none exists or when Log2.enabled is set. The flag is
                // cleared here, so the next call reuses the adapter. Otherwise the existing item
                // list is replaced in place and the list view's input adapter is notified.
                if (adapter == null || Log2.enabled) {
                    Log2.enabled = false;
                    MenuItemAdapter newAdapter = new MenuItemAdapter(holder.activity, items, 0, 1);
                    listView.setAdapter(newAdapter);
                    BookmarksDrawer.applyAdapter(newAdapter);
                } else {
                    java.util.List currentItems = adapter.items;
                    currentItems.clear();
                    currentItems.addAll(items);
                    listView.getInputAdapter().notifyDataSetChanged();
                    BookmarksDrawer.applyAdapter(adapter);
                }
                // The edge-hint and drag settings are read again on every refresh, so a change to
                // either takes effect the next time the list is filled.
                listView.showEdgeHints = AppImpl.preferences.getSettings()[5];
                listView.setDraggable(AppImpl.preferences.getSettings()[1]);
                return;
            }
            case 8: {
                Object[] results = (Object[]) primary;
                ListItem item = (ListItem) tertiary;
                View view = (View) secondary;
                ListDialog dialog = (ListDialog) quaternary;
                ((Boolean) results[0]).booleanValue();
                // results holds a Boolean at index 0, an Integer server type at index 1 and a
                // String label at index 2.
                int serverType = ((Integer) results[1]).intValue();
                String str = (String) results[2];
                int itemType = item.type;
                // The item is updated only when the server type matches its menu id: 0 FTP, 1
                // HTTP, 2 SFTP, 3 SMB, 4 DLNA. For example, type 2 with an FTP item changes
                // nothing, and the view stays as it was.
                if ((serverType == 4 && itemType == ViewIds.server_dlna) || ((serverType == 0 && itemType == ViewIds.server_ftp) || ((serverType == 2 && itemType == ViewIds.server_sftp) || ((serverType == 3 && itemType == ViewIds.server_smb) || (serverType == 1 && itemType == ViewIds.server_http))))) {
                    BookmarksDrawer.updateServerMenuItem(item);
                    // A blank label sets the subtitle to an empty string instead of keeping the
                    // previous one.
                    if (!StringUtils.isBlank(str)) {
                        item.subtitle = str;
                    } else {
                        item.subtitle = "";
                    }
                    view.setEnabled(true);
                    dialog.refreshList();
                    return;
                }
                return;
            }
            case 9: {
                FileInfo entry = (FileInfo) primary;
                View view = (View) tertiary;
                BaseDialog dialog = (BaseDialog) secondary;
                Activity activity = (Activity) quaternary;
                // A null entry counts as failure. When a view was given, it is re-enabled and the
                // dialog's progress circle is hidden and reset; then a failure toast is shown. A
                // non-null entry just dismisses the dialog. App state 14 is notified in both
                // outcomes.
                if (entry == null) {
                    if (view != null) {
                        view.setEnabled(true);
                        dialog.circleView.setVisibility(8);
                        dialog.circleView.reset();
                    }
                    Toaster.show(activity, StringRes.failed, 0, false);
                } else if (dialog != null) {
                    dialog.dismiss();
                }
                AppImpl.appState.notifyState(14);
                return;
            }
            case 10: {
                ArrayList commands = (ArrayList) quaternary;
                String str = (String) tertiary;
                String str2 = (String) secondary;
                BaseActivity activity = (BaseActivity) primary;
                // Builds the terminal prompt: a three-line input prefilled with str, above the
                // list of commands. MenuActionHandler gets the commands, the input, the activity,
                // str2 and the dialog to act on the chosen entry.
                ListDialog dialog = new ListDialog(activity, Strings.getString(StringRes.open_in_terminal), null);
                MiEditText input = dialog.setInput(StringRes.enter_command, Strings.getString(StringRes.enter_command), true, 393217, str, null, null, -1, -1, false, -1, null, false, false);
                dialog.setInputView(input);
                input.setLines(3);
                Method layoutMethod = AccessibilityHelper.method;
                input.setLayoutDirection(0);
                dialog.setItems(commands, new MenuActionHandler(commands, input, activity, str2, dialog), DimenIds.popup_item_height, null, 0, 0, false, Dimens.padding10 * 3, false);
                // Picking an entry does not close the dialog, and no buttons are shown, so the
                // dialog stays open until something else dismisses it.
                dialog.dismissOnSelect = false;
                dialog.addOption(StringRes.remember, Dimens.listSpacing);
                dialog.setShowButtons(false);
                dialog.show();
                return;
            }
            case 11: {
                ArrayList items = (ArrayList) primary;
                BookmarksDrawer holder = (BookmarksDrawer) quaternary;
                Activity activity = (Activity) secondary;
                String str = (String) tertiary;
                MessageDialog dialog = new MessageDialog(activity, Strings.getString(StringRes.playlist), null, 0);
                dialog.addInput(StringRes.enter_name, 16385, 200, true);
                // The checkbox starts unchecked. The listener gets the checkbox itself and reads
                // its state only when OK is pressed.
                CheckBox checkBox = dialog.addCheckBox(StringRes.use_local_server, false, null);
                DialogClickListener2 listener = new DialogClickListener2(
                        activity,
                        items,
                        str,
                        checkBox,
                        dialog,
                        holder);
                // With dismissOnOk false, pressing OK leaves the dialog open; closing it is left
                // to the listener or the user.
                dialog.okListener = listener;
                dialog.dismissOnOk = false;
                dialog.show();
                return;
            }
            case 12: {
                BaseActivity activity = (BaseActivity) primary;
                ArrayList<ListItem> items = (ArrayList) tertiary;
                BookmarksDrawer holder = (BookmarksDrawer) secondary;
                FileInfo entry = (FileInfo) quaternary;
                ListDialog dialog = new ListDialog(activity, Strings.getString(StringRes.set_app_icon), null);
                // Tapping an entry goes to IconPickCallback. The OK button, relabeled Clear, goes
                // to CoverLoader task 12. Dismissing the dialog runs DismissListener task 5.
                dialog.setItems(items, new IconPickCallback(items, activity, holder, entry), DimenIds.popup_item_height, null, 0, 0, false, Dimens.padding10 * 4, false);
                dialog.okListener = new CoverLoader(activity, holder, entry, (byte) 12);
                dialog.setOnDismissListener(new DismissListener((byte) 5));
                dialog.setShowButtons(true);
                dialog.setOkLabelById(StringRes.clear);
                dialog.setShowCancel(true);
                dialog.show();
                return;
            }
            case 13: {
                FileInfo entry = (FileInfo) primary;
                UiCallback callback = (UiCallback) quaternary;
                String str = (String) tertiary;
                String str2 = "";
                Handler handler = ((FileGridView) secondary).handler;
                try {
                    // Runs the command str against entry.path through the entry's own file system.
                    // Element 0 is standard output; an optional element 1 is standard error.
                    String[] execute = entry.getFileSystem().execute(entry.path, str);
                    String str3 = execute[0];
                    String errorOutput;
                    if (execute.length > 1) {
                        errorOutput = execute[1];
                    } else {
                        errorOutput = "";
                    }
                    String str4 = "STDOUT:\n" + str3;
                    // Standard error is included only when it is not blank. For example, a result
                    // of {"ok"} yields "STDOUT:\nok" and an empty second text.
                    String str5 = !StringUtils.isBlank(errorOutput) ? "STDERR:\n" + errorOutput : str2;
                    // Output is delivered on the grid's handler after 100 ms, while failures are
                    // posted at once as ErrorReportTask 0.
                    handler.postDelayed(new ContentLoadedTask((byte) 17, callback, str4, str5, false), 100);
                    return;
                } catch (Throwable th) {
                    Logger3.errorFormat("HUB_ST", "CMD Executor", StringUtils.stackTraceOf(th));
                    handler.post(new ErrorReportTask(th, (byte) 0));
                    return;
                }
            }
            case 14: {
                String str = (String) tertiary;
                Activity activity = (BaseActivity) secondary;
                BookmarksDrawer holder = (BookmarksDrawer) quaternary;
                FileInfo entry = (FileInfo) primary;
                try {
                    // The new value is stored under entry.path in the preference data map, and the
                    // whole map is saved back.
                    java.util.Map map = AppImpl.preferences.getData();
                    map.put(entry.path, str);
                    AppImpl.preferences.saveData(map);
                    UriDatabase appState = AppImpl.appState;
                    appState.getClass();
                    // When the entry has a storage root, its path relative to that root is removed
                    // from pendingMap under that map's lock. The root's length plus one skips the
                    // separator, so root "/sdcard" and path "/sdcard/a/b" give "a/b".
                    String prefix = entry.storageRoot;
                    if (prefix != null) {
                        String relativePath = entry.path.substring(prefix.length() + 1);
                        synchronized (appState.pendingMap) {
                            appState.pendingMap.remove(relativePath);
                        }
                    }
                    // The cache is invalidated under getOldPath before setCurrent applies the new
                    // value. The entry is then flagged dirty, and the drawer is refreshed on the
                    // UI thread.
                    AppImpl.cacheStore.invalidate(entry.getOldPath());
                    entry.setCurrent(str);
                    entry.dirty = true;
                    activity.runOnUiThread(new DrawerActionTask(holder, (byte) 6));
                    return;
                } catch (Throwable th) {
                    Logger3.errorTagged("HUB_ST", StringUtils.stackTraceOf(th));
                    Toaster.show(activity, StringRes.failed, 0, false);
                    return;
                }
            }
            case 15: {
                FileInfo entry = (FileInfo) tertiary;
                android.net.Uri sourceUri = (android.net.Uri) secondary;
                android.net.Uri uri = (android.net.Uri) quaternary;
                ImageViewerActivity activity = (ImageViewerActivity) primary;
                FileFormatUtils.openWith(activity, false, entry, "image/*", false, sourceUri, uri, null, "android.intent.action.EDIT", true, false, false, 0);
                return;
            }
            case 16: {
                FileInfo entry = (FileInfo) tertiary;
                ParcelFileDescriptor parcelFileDescriptor = (ParcelFileDescriptor) quaternary;
                // The primary and secondary slots are passed to streamTo without casts; only the
                // entry and the descriptor are typed here.
                Addresses.streamTo(primary, entry, secondary, parcelFileDescriptor);
                return;
            }
            case 17: {
                BitmapHolder bitmapHolder = (BitmapHolder) primary;
                FileInfo entry = (FileInfo) secondary;
                MiImageView imageView = (MiImageView) quaternary;
                ConnectionSpecBuilder j = (ConnectionSpecBuilder) tertiary;
                // A null holder leaves everything unchanged, including the chart overlay.
                // Otherwise the bitmap, a loaded flag and the file are stored on the tertiary
                // object, the bitmap is shown and the chart is hidden.
                if (bitmapHolder != null) {
                    j.bitmap = bitmapHolder.bitmap;
                    j.loaded = true;
                    j.file = entry;
                    imageView.setImageBitmap(bitmapHolder.bitmap);
                    imageView.setChartVisible(false);
                    return;
                }
                return;
            }
            case 18: {
                FileInfo source = (FileInfo) tertiary;
                FileInfo target = (FileInfo) secondary;
                ArchiveSource ds = (ArchiveSource) quaternary;
                Call oz = (Call) primary;
                oz.getClass();
                try {
                    // Only a true result from execute leads to TaskIds.notifyTask with the archive
                    // source's id. Any exception logs, calls fail and then release on that source,
                    // and does not reach the caller.
                    if (oz.execute(source, target, ds)) {
                        ((TaskQueue) oz.host).getClass();
                        TaskIds.notifyTask(ds.id);
                    }
                } catch (Throwable th) {
                    Logger3.errorFormat("OPERATION", "FED", StringUtils.stackTraceOf(th));
                    ds.fail();
                    ds.release();
                }
                return;
            }
            case 19: {
                FileInfo entry = (FileInfo) quaternary;
                GridBase operation = (GridBase) tertiary;
                FileGridView fd = (FileGridView) secondary;
                BrowseActivity activity = (BrowseActivity) primary;
                // The task acts only if the grid still shows the adapter that started the work. A
                // callback that arrives after the grid has switched adapters does nothing.
                if (operation == fd.getIAdapter()) {
                    // The link target becomes the new location: its history prefix is removed
                    // first, then the grid path is set and the drawer navigates there.
                    String parentPath = entry.getLink();
                    BookmarksDrawer holder = activity.bookmarksDrawer;
                    holder.removeHistoryPrefix(parentPath);
                    fd.setCurrentPath(parentPath);
                    holder.navigate(fd, parentPath, null, false, null);
                    return;
                }
                return;
            }
            case 20: {
                Activity activity = (Activity) secondary;
                FileBrowserDialog browserDialog = (FileBrowserDialog) primary;
                FileInfo entry = (FileInfo) tertiary;
                View view = (android.view.View) quaternary;
                boolean updating = PreferenceActivity.updateInProgress;
                try {
                    // Copies the entry into the browser's current folder, using its base name with
                    // ".mil" appended. The new FileInfo goes to TaskRunnable5 task 8 on the UI
                    // thread.
                    FileInfo copy = PreferenceActivity.copyFile(entry, StringUtils.joinPath(browserDialog.currentPath, entry.getBaseName() + ".mil"));
                    activity.runOnUiThread(new TaskRunnable5(copy, browserDialog, (byte) 8));
                } finally {
                    activity.runOnUiThread(new ViewEnabler(view, (byte) 1));
                }
                return;
            }
            case 21: {
                TaskThread thread = (TaskThread) secondary;
                ListDialog dialog = (ListDialog) quaternary;
                String str = (String) tertiary;
                PreferenceActivity activity = (PreferenceActivity) primary;
                boolean updating = PreferenceActivity.updateInProgress;
                // The theme is reloaded only for a non-blank result from a thread that was not
                // interrupted. The dialog is dismissed in every case.
                if (!StringUtils.isBlank(str) && !thread.isInterrupted()) {
                    activity.reloadTheme();
                }
                dialog.dismiss();
                return;
            }
            case 22: {
                Activity activity = (Activity) secondary;
                ShutdownListener shutdownListener = (ShutdownListener) quaternary;
                ArrayList arrayList = (ArrayList) tertiary;
                RecycleHelper recycleHelper = (RecycleHelper) primary;
                // An empty list only shows the no_item toast and opens no dialog.
                if (arrayList.size() == 0) {
                    Toaster.show(activity, StringRes.no_item, 0, false);
                    return;
                }
                ListDialog dialog = new ListDialog(activity, Strings.getString(StringRes.undo), null);
                ArrayList items = new ArrayList();
                for (Object next : arrayList) {
                    CacheKey cacheKey = (CacheKey) next;
                    // Each cache key becomes a row whose id is its hashCode, whose title is its
                    // toString and whose subtitle is its timestamp, formatted with both boolean
                    // flags on.
                    items.add(new MenuItem2(cacheKey.hashCode(), null, cacheKey.toString(), Strings.formatDate(cacheKey.timestamp, true, true)));
                }
                dialog.setEntries(items, new ItemActionListener(recycleHelper, arrayList, shutdownListener, activity), true);
                // OK, relabeled Remove, goes to ClickHandler5 task 21. No cancel button is shown;
                // row actions go to ItemActionListener.
                dialog.okListener = new ClickHandler5(recycleHelper, activity, (byte) 21);
                dialog.setShowCancel(false);
                dialog.setOkLabelById(StringRes.remove);
                dialog.show();
                return;
            }
            case 23: {
                BaseDialog dialog = (MessageDialog) quaternary;
                String alias = (String) tertiary;
                ViewEvent event = (ViewEvent) primary;
                Mapping context = (Mapping) secondary;
                CertificateHolder certificate = (CertificateHolder) context.certificate;
                // Both branches do the same steps. The certificate is put into the event's map
                // under the alias, the alias combo is rebuilt from the map, and the alias is
                // selected by its position in a fresh list of the map's keys. The message dialog
                // is dismissed afterwards.
                switch (event.type) {
                    case 0:
                        HashMap hashMap = event.params;
                        android.view.View view2 = event.view;
                        hashMap.put(alias, certificate);
                        MiCombo combo = (MiCombo) BaseDialog.findView(view2, StringRes.alias);
                        combo.setItems(KeyStoreUtils.buildCertificateItems(hashMap), null);
                        combo.setSelection(new ArrayList(hashMap.keySet()).indexOf(alias));
                        break;
                    default:
                        HashMap hashMap2 = event.params;
                        android.view.View view3 = event.view;
                        hashMap2.put(alias, certificate);
                        MiCombo combo2 = (MiCombo) BaseDialog.findView(view3, StringRes.alias);
                        combo2.setItems(KeyStoreUtils.buildCertificateItems(hashMap2), null);
                        combo2.setSelection(new ArrayList(hashMap2.keySet()).indexOf(alias));
                        break;
                }
                dialog.dismiss();
                return;
            }
            case 24: {
                BitmapHolder bitmapHolder = (BitmapHolder) tertiary;
                FileInfo entry = (FileInfo) secondary;
                MiImageView imageView = (MiImageView) quaternary;
                TagHelper tagEditor = (TagHelper) primary;
                // The chart is hidden even when no bitmap arrived, unlike task 17. A present
                // bitmap becomes the tag data's artwork, with artworkChanged set and the source
                // file recorded.
                if (bitmapHolder != null) {
                    AudioTagData tagData = (AudioTagData) tagEditor.tagData;
                    tagData.artwork = bitmapHolder.bitmap;
                    tagData.artworkChanged = true;
                    tagData.artFile = entry;
                    imageView.setImageBitmap(bitmapHolder.bitmap);
                }
                imageView.setChartVisible(false);
                return;
            }
            case 25: {
                findAll();
                return;
            }
            default: {
                // Any id without its own case runs WorkerLoop.runLoop with the holder, the string,
                // the options and the selector. Every exception from it is swallowed.
                String str_selector = (String) secondary;
                BitmapHolder bitmapHolder = (BitmapHolder) primary;
                String str = (String) tertiary;
                DecodeOptions callback = (DecodeOptions) quaternary;
                try {
                    WorkerLoop.runLoop(bitmapHolder, str, callback, false, str_selector);
                } catch (Throwable ignored) {
                }
            }
        }
    }

    /**
     * Fixes the slot layout that task 5 reads: activity, URI, path and intent.
     */
    public TaskRunnable6(EBookReaderActivity activity, android.net.Uri uri, java.lang.String str, android.content.Intent intent) {
        this.taskId = (byte) 5;
        this.primary = activity;
        this.secondary = uri;
        this.tertiary = str;
        this.quaternary = intent;
    }

    /**
     * The parameters come in the order primary, tertiary, secondary, quaternary, then the id.
     * Callers must pass arguments in that order, not in slot-name order.
     */
    public TaskRunnable6(java.lang.Object primary, final java.lang.Object tertiary, final java.lang.Object secondary, final java.lang.Object quaternary, byte taskId) {
        this.taskId = taskId;
        this.primary = primary;
        this.tertiary = tertiary;
        this.secondary = secondary;
        this.quaternary = quaternary;
    }

    /**
     * In this variant the second argument fills tertiary and the fourth fills secondary, the
     * reverse of the parameter order.
     */
    public TaskRunnable6(java.lang.Object primary, java.lang.String tertiaryText, java.lang.Object quaternary, java.lang.String str, byte taskId) {
        this.taskId = taskId;
        this.primary = primary;
        this.tertiary = tertiaryText;
        this.quaternary = quaternary;
        this.secondary = str;
    }

    /**
     * Fills the slots that the playlist dialog of task 11 reads.
     */
    public TaskRunnable6(ArrayList list, Activity activity, BookmarksDrawer holder, java.lang.String str) {
        this.taskId = (byte) 11;
        this.primary = list;
        this.secondary = activity;
        this.quaternary = holder;
        this.tertiary = str;
    }

    /**
     * Fills the slots that task 19 checks: the adapter that did the work, the grid, the entry and
     * the activity.
     */
    public TaskRunnable6(GridBase operation, FileGridView fd, FileInfo entry, BrowseActivity activity) {
        this.taskId = (byte) 19;
        this.tertiary = operation;
        this.secondary = fd;
        this.quaternary = entry;
        this.primary = activity;
    }

    /**
     * Fills the slots that task 8 reads: the result array, the menu item, the view to enable and
     * the dialog to refresh.
     */
    public TaskRunnable6(TaskHandler taskHandler, java.lang.Object[] results, ListItem item, android.view.View view, ListDialog dialog) {
        this.taskId = (byte) 8;
        this.primary = results;
        this.tertiary = item;
        this.secondary = view;
        this.quaternary = dialog;
    }

    /**
     * Runs task 25. It replaces, or else just shows, the editor's current search matches, then
     * dismisses the find dialog and re-enables the triggering view.
     */
    private void findAll() {
        TextEditorActivity activity = (TextEditorActivity) this.primary;
        Thread thread = (Thread) this.tertiary;
        MiEditor editor = (MiEditor) this.secondary;
        View view = (View) this.quaternary;
        Dialog findDialog = activity.findDialog;
        // Whether the find dialog was showing is read once, here. That value decides both
        // dismissal and re-enabling the view on every exit path.
        boolean dialogShowing = findDialog != null && findDialog.isShowing();
        try {
            FindState findState = activity.searchState;
            // With no search state nothing is replaced, but the dialog is still dismissed and the
            // view re-enabled further down.
            if (findState != null) {
                BlockStack stack = findState.matches;
                int matchCount = stack.size;

                // With zero matches, the search state is cleared so a later call starts fresh, and
                // a not-found toast is shown.
                if (matchCount <= 0) {
                    activity.searchState = null;
                    Toaster.show(activity, StringRes.not_found, 0, false);
                    if (view != null && dialogShowing) {
                        view.setEnabled(true);
                    }
                    return;
                }

                // useIndex selects replacement in place over the stored match list. Otherwise the
                // matches are only shown and the search is refreshed.
                if (findState.useIndex) {
                    // The modification count is captured so that any change to the match list
                    // during the loop throws ConcurrentModificationException.
                    int expectedModCount = BlockStack.expectedModCount(stack);
                    int size = stack.size;
                    if (matchCount < 0 || matchCount > size) {
                        throw new IndexOutOfBoundsException();
                    }
                    // Position on the match list end, walking from the nearer side
                    ByteStage block = stack.header;
                    // With matchCount equal to size, the else branch runs. size >= matchCount
                    // holds exactly once, so a single backward step from the header lands on the
                    // last match.
                    if (matchCount < size / 2) {
                        for (int index = 0; index < matchCount; index++) {
                            block = (ByteStage) block.secondary;
                        }
                    } else {
                        for (; size >= matchCount; size--) {
                            block = (ByteStage) block.tertiary;
                        }
                    }
                    // Replace from the last match backwards so earlier offsets stay valid
                    while (block != stack.header && !thread.isInterrupted()) {
                        if (expectedModCount != BlockStack.modCount(stack)) {
                            throw new ConcurrentModificationException();
                        }
                        if (block == stack.header) {
                            throw new NoSuchElementException();
                        }
                        // The previous link is read before the text is edited. Each step replaces
                        // matchLength characters at the stored start. For example, matches at 3
                        // and 10 with length 2 are replaced at 10 first, so offset 3 still points
                        // at the right text.
                        ByteStage previous = (ByteStage) block.tertiary;
                        int start = (Integer) block.primary;
                        Editable text = editor.getText();
                        FindState state = activity.searchState;
                        text.replace(start, state.matchLength + start, state.replacement);
                        block = previous;
                    }
                    // Highlights and the cursor are refreshed once, after all replacements. The
                    // toast adds the count to the done string, e.g. " (4)".
                    activity.updateHighlights(editor);
                    activity.updateCursor(editor);
                    Toaster.show(activity, Strings.getString(StringRes.done) + " (" + matchCount + ")", 0, false);
                } else {
                    activity.showFindResults(editor);
                    activity.refreshSearch(editor);
                }
            }
            if (dialogShowing) {
                activity.findDialog.dismiss();
            }
            // On the normal path, the view is re-enabled at the end only when a view was given and
            // the dialog was showing.
            if (view == null || !dialogShowing) {
                return;
            }
        } catch (Throwable th) {
            // Errors are logged at info level. The finally applies the same rule for re-enabling
            // the view, so the view is restored even if logging fails.
            try {
                Logger3.infoFormat("TextEditorAct", "doFindAll", StringUtils.stackTraceOf(th));
            } finally {
                if (view != null && dialogShowing) {
                    view.setEnabled(true);
                }
            }
            return;
        }
        view.setEnabled(true);
    }
}
