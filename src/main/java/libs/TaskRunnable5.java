/*
 * Runs one job picked by the action byte, casting caller and arg to whatever types that job needs,
 * so a byte paired with the wrong objects fails with a ClassCastException. Jobs serve the player,
 * preferences, scanner dialog, PDF tile view, SSDP responder, SQLite editor, DLNA server, service
 * binding, shortcuts, text editor and USB prompt. Many jobs end by queueing another TaskRunnable5,
 * PlayerTask or TaskRunner through runOnUiThread or a Handler, giving two-step chains such as 2
 * then 4, 13 then 14 and 20 then 21, where the first step does the work and the second updates the
 * screen.
 */
package libs;

import android.app.Activity;
import android.content.Intent;
import android.content.ServiceConnection;
import android.hardware.usb.UsbDevice;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.text.Editable;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;

import com.fenbemex.AppImpl;
import com.fenbemex.activities.BaseActivity;
import com.fenbemex.activities.BrowseActivity;
import com.fenbemex.activities.PlayerActivity;
import com.fenbemex.activities.PreferenceActivity;
import com.fenbemex.activities.SQLiteEditorActivity;
import com.fenbemex.addons.Tagger;
import com.fenbemex.activities.ShortcutActivity;
import com.fenbemex.activities.TextEditorActivity;
import com.fenbemex.services.DLNAServerService;
import com.fenbemex.services.PlayerService;
import com.fenbemex.widgets.MiEditor;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

public final class TaskRunnable5 implements Runnable {
    /**
     * Selects the branch of run: values 0 to 25 each have their own case and any other value shows
     * the USB drive prompt.
     */
    public final byte action;
    public final Object arg;
    /**
     * The object the job acts on; in case 8 a null caller is itself the failure signal.
     */
    public final Object caller;

    /**
     * The first object becomes caller and the second arg, the reverse of the field declaration
     * order; every follow-up job in run is built the same way.
     */
    public TaskRunnable5(final Object obj, final Object obj2, final byte b) {
        this.action = b;
        this.caller = obj;
        this.arg = obj2;
    }

    /**
     * Runs the Action3 held in arg for a TextEditorActivity caller and then wakes all threads
     * waiting on the activity's lock; a throw from the job is shown as a toast by queueing action
     * 24, and the wake-up still happens afterwards, so a waiter is not left blocked by a failed
     * job.
     */
    private final void notifyWaiters() {
        TextEditorActivity textEditorActivity = (TextEditorActivity) this.caller;
        Action3 job = (Action3) this.arg;
        try {
            job.execute();
        } catch (Throwable e) {
            textEditorActivity.runOnUiThread(new TaskRunnable5(textEditorActivity, e, (byte) 24));
        }
        // notifyAll needs the lock's monitor held, or it throws IllegalMonitorStateException.
        synchronized (textEditorActivity.lock) {
            textEditorActivity.lock.notifyAll();
        }
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Shared result slot despite its name: case 2 keeps the lyrics here, and case 13 keeps its
        // error text, leaving it null when loading succeeds.
        String lyrics = null;
        // Stays 0, View.VISIBLE, unless case 14 sets it to 8, View.GONE.
        int i = 0;
        switch (this.action) {
            case 0:
                PlayerActivity playerActivity = (PlayerActivity) this.caller;
                // The player closes when loadPlayer declines the intent. The follow-up
                // PlayerTask is always queued on the UI thread.
                if (!PlayerActivity.loadPlayer((Intent) this.arg, playerActivity)) {
                    playerActivity.exitPlayer();
                }
                playerActivity.runOnUiThread(new PlayerTask(playerActivity, (byte) 1));
                return;
            case 1:
                PlayerActivity playerActivity2 = (PlayerActivity) this.caller;
                ArrayList arrayList = (ArrayList) this.arg;
                boolean hwSupported = PlayerActivity.hwSupported;
                // Shows arg as a playlist with OK and Cancel hidden, so a pick goes through the
                // BrowseItemListener in mode 1.
                ListDialog listDialog = new ListDialog(playerActivity2, ResHelper.getString(StringResourceIds.playlist), null);
                listDialog.showList(arrayList, new BrowseItemListener(playerActivity2, (byte) 1), false);
                listDialog.setOkVisible(false);
                listDialog.setCancelVisible(false);
                listDialog.show();
                return;
            case 2:
                PlayerActivity playerActivity3 = (PlayerActivity) this.caller;
                AppInfo appInfo = (AppInfo) this.arg;
                boolean hwSupported2 = PlayerActivity.hwSupported;
                Handler handler = playerActivity3.handler;
                try {
                    // A TagHelper without a tag editor skips the lookup and ends in PlayerTask
                    // mode 3, the same as finding no lyrics.
                    TagHelper tagHelper = new TagHelper(null);
                    if (tagHelper.tagEditor != null) {
                        Object taggedFile = tagHelper.createTagger(appInfo.file, false);
                        // Non-track results are unwrapped by the Tagger; otherwise the object is
                        // cast to Mp3File and its ID3v2 tag is used only when one exists, else
                        // tagData stays null.
                        Object tagData = TagHelper.isNotTrack(taggedFile) ? Tagger.unwrap(taggedFile) : ((Mp3File) taggedFile).hasId3v2Tag() ? ((Mp3File) taggedFile).id3v2Tag : null;
                        if (tagData != null) {
                            if (TagHelper.isNotTrack(taggedFile)) {
                                String[] fields = Tagger.getFields(tagData);
                                if (fields != null) {
                                    // Slot 13 of the Tagger field array is taken as the lyrics
                                    // text; a null array leaves lyrics null.
                                    lyrics = fields[13];
                                }
                            } else {
                                lyrics = ((Id3v2Tag) tagData).getLyrics();
                            }
                        }
                        if (lyrics != null) {
                            handler.post(new TaskRunnable5(playerActivity3, lyrics, (byte) 4));
                            return;
                        }
                    }
                } catch (Throwable e) {
                    AppLog.errorFormat("PlayerAct", "LYRICS", StringUtils2.getErrorMessage(e));
                    // A failure posts PlayerTask mode 2; reaching the end without lyrics posts
                    // mode 3 instead.
                    handler.post(new PlayerTask(playerActivity3, (byte) 2));
                    return;
                }
                handler.post(new PlayerTask(playerActivity3, (byte) 3));
                return;
            case 3:
                PlayerActivity playerActivity4 = (PlayerActivity) this.caller;
                ListAlertDialog listDialog2 = (ListAlertDialog) this.arg;
                boolean hwSupported3 = PlayerActivity.hwSupported;
                int selection = AppImpl.piHelper.queueIndex;
                // A queue index of 0 or less leaves the list where it is; for index 5, item 5 is
                // placed at the top edge of the list.
                if (selection > 0) {
                    AbsListView absListView = listDialog2.listView;
                    if (absListView != null) {
                        absListView.setSelectionFromTop(selection, 0);
                        return;
                    }
                    return;
                }
                return;
            case 4:
                PlayerActivity playerActivity5 = (PlayerActivity) this.caller;
                String str = (String) this.arg;
                boolean hwSupported4 = PlayerActivity.hwSupported;
                playerActivity5.lyricsBox.setText(str);
                PlayerActivity.fadeTo(playerActivity5.lyricsBox, true, 0.0f, 200);
                return;
            case 5:
                ItemClickListener clickListener = (ItemClickListener) this.caller;
                ListItem listItem = (ListItem) this.arg;
                int trackIndex;
                PlayerService playerService;
                try {
                    // Switches the player's audio track to the tapped item's index; a service that
                    // is not connected makes the tap do nothing.
                    PlaybackController appController = AppImpl.piHelper;
                    trackIndex = listItem.index;
                    MiXServiceConnection serviceHolder = appController.serviceConnection;
                    if (!serviceHolder.isConnected()) {
                        return;
                    }
                    playerService = (PlayerService) serviceHolder.service;
                    // getClass throws NullPointerException on a null service, which the catch
                    // turns into the failed toast.
                    playerService.getClass();
                } catch (Throwable ignored) {
                    Toaster.show((PlayerActivity) clickListener.target, StringResourceIds.failed, 0, false);
                    return;
                }
                try {
                    ArchiveLoader backend = playerService.getPlayer().codecPlayer;
                    if (backend != null) {
                        // The backend's setAudioTrack is reached by reflection with one int
                        // argument; any error there is dropped without a message, and a null
                        // backend skips the call.
                        backend.invokeHiddenMethod("setAudioTrack", new Class[]{Integer.TYPE}, new Object[]{Integer.valueOf(trackIndex)});
                    }
                } catch (Throwable ignored) {
                }
                return;
            case 6:
                PlayerService playerService2 = (PlayerService) this.caller;
                PlaybackController playbackController = (PlaybackController) this.arg;
                try {
                    // If play throws, the pause icon is not updated and the error is dropped.
                    playbackController.play(0L);
                    playerService2.updatePauseIcon(true);
                    return;
                } catch (Throwable ignored) {
                    return;
                }
            case 7:
                BaseActivity baseActivity = (BaseActivity) this.caller;
                Editable editable = (Editable) this.arg;
                boolean updateInProgress = PreferenceActivity.updateInProgress;
                // Shows the Editable text under a data label in a message dialog titled by the
                // free_libs string, with its Cancel button hidden.
                OptionDialog messageDialog = new MessageDialog(baseActivity, ResHelper.getString(StringResourceIds.free_libs), "", 0);
                messageDialog.setCancelVisible(false);
                messageDialog.addLabel(StringResourceIds.data, editable, true, -1);
                messageDialog.show();
                return;
            case 8:
                FileInfo fileInfo = (FileInfo) this.caller;
                FileBrowserDialog fileBrowserDialog = (FileBrowserDialog) this.arg;
                boolean updateInProgress2 = PreferenceActivity.updateInProgress;
                // A non-null FileInfo caller means the operation succeeded, so the browser dialog
                // closes; null keeps the dialog open and only shows the failure toast.
                if (fileInfo != null) {
                    Toaster.show(StringResourceIds.done);
                    fileBrowserDialog.dismiss();
                    return;
                } else {
                    Toaster.show(StringResourceIds.failed);
                    return;
                }
            case 9:
                ScannerDialog scannerDialog = (ScannerDialog) this.caller;
                Activity activity = (Activity) this.arg;
                // Holding the items list's lock keeps code that synchronizes on the same list out
                // while each item and the live iterator are handed to removeRemnant.
                synchronized (scannerDialog.adapter.items) {
                    Iterator itemIterator = scannerDialog.adapter.items.iterator();
                    while (itemIterator.hasNext()) {
                        ActionRunnable2.removeRemnant(scannerDialog, activity, (ListItem) itemIterator.next(), itemIterator);
                    }
                }
                return;
            case 10:
                SliderView pdfView = ((TileHandler) this.caller).callback;
                BitmapTile part = (BitmapTile) this.arg;
                // A tile arriving while the view's state is 2 moves it to state 3; in any other
                // state this block is skipped.
                if (pdfView.state == 2) {
                    pdfView.state = 3;
                    int pageCount = pdfView.pageSource.pageCount;
                    Object renderListener = pdfView.callbacks.renderListener;
                }
                // Visible tiles join the bounded cache list under its lock; tiles not visible go
                // to the cache's enqueue instead.
                if (part.visible) {
                    synchronized (pdfView.tileCache.engine) {
                        // Keeps at most eight cached tiles, dropping the oldest first
                        while (((ArrayList) pdfView.tileCache.engine).size() >= 8) {
                            ((BitmapTile) ((ArrayList) pdfView.tileCache.engine).remove(0)).bitmap.recycle();
                        }
                        // The duplicate check runs after eviction: with eight cached tiles, index
                        // 0 is recycled and removed, leaving seven, and the new tile becomes the
                        // eighth unless an equal tile remains, in which case the new bitmap is
                        // recycled and the older copy kept.
                        int size = ((ArrayList) pdfView.tileCache.engine).size();
                        boolean duplicate = false;
                        for (int index = 0; index < size; index++) {
                            if (((BitmapTile) ((ArrayList) pdfView.tileCache.engine).get(index)).equals(part)) {
                                part.bitmap.recycle();
                                duplicate = true;
                                break;
                            }
                        }
                        if (!duplicate) {
                            ((ArrayList) pdfView.tileCache.engine).add(part);
                        }
                    }
                } else {
                    pdfView.tileCache.enqueue(part);
                }
                pdfView.invalidate();
                return;
            case 11:
                ((TileHandler) this.caller).callback.callbacks.getClass();
                // The error code is printed as the page number; the callbacks access above throws
                // NullPointerException first if callbacks is null.
                Log.e("PDFView", "Couldn't open page-" + ((ErrorWithCode) this.arg).code, ((ErrorWithCode) this.arg).getCause());
                return;
            case 12:
                MultiTask multiTask = (MultiTask) this.caller;
                CountDownLatch countDownLatch = (CountDownLatch) this.arg;
                // countDown sits in finally, so a thread awaiting the latch is released even when
                // the socket run throws; the exception still leaves run.
                try {
                    new SsdpResponseSocket((TypedDispatcher) multiTask.first, (ArrayList) multiTask.second).run();
                    return;
                } finally {
                    countDownLatch.countDown();
                }
            case 13:
                SQLiteEditorActivity sqliteActivity = (SQLiteEditorActivity) this.caller;
                Intent intent = (Intent) this.arg;
                // This job must run on an InterruptibleThread; on any other thread the cast throws
                // ClassCastException.
                InterruptibleThread currentThread = (InterruptibleThread) Thread.currentThread();
                Uri uri = ViewUtils.getUri(intent);
                ArrayList intentUris = BaseActivity.getIntentUris(intent);
                // Exactly one URI listed in the intent replaces the data URI; none or several keep
                // it.
                if (intentUris != null && intentUris.size() > 0 && intentUris.size() == 1) {
                    uri = UrlParams.parse((String) intentUris.get(0));
                }
                // Without a URI the failed text is handed to case 14 and nothing is loaded.
                if (uri == null) {
                    AppLog.errorTagged("SQLiteAct", "No file!");
                    lyrics = ResHelper.getString(StringResourceIds.failed);
                    sqliteActivity.runOnUiThread(new TaskRunnable5(sqliteActivity, lyrics, (byte) 14));
                    return;
                }
                FileInfo databaseItem = BaseActivity.buildItemFromIntent(intent, uri, false);
                // An interrupt here passes the still-null message to case 14 without loading
                // anything.
                if (currentThread.isInterrupted()) {
                    sqliteActivity.runOnUiThread(new TaskRunnable5(sqliteActivity, lyrics, (byte) 14));
                    return;
                }
                // Prefixing "" turns a null type into the text null so endsWith cannot throw; a
                // CSV only logs here and then reaches case 14 with a null message.
                if (("" + databaseItem.getMimeTypeByExtension()).endsWith("csv") || ("" + intent.getType()).endsWith("csv")) {
                    AppLog.debugTagged("SQLiteAct", "Importing CSV…");
                } else if (sqliteActivity.overflowMenu != databaseItem) {
                    sqliteActivity.closeDatabase();
                    sqliteActivity.overflowMenu = databaseItem;
                    String path = databaseItem.path;
                    String dataPath = StringUtils2.normalizeLeadingSlash(path);
                    FileInputStream fileInputStream = null;
                    boolean isDatabase = false;
                    try {
                        try {
                            // Reading in place is tried only for readable SD storage that is not
                            // special and not an EncfsFileSystem or GocryptFsExplorer; any other
                            // storage, or a failed open, uses a local copy from putFile.
                            if ((sqliteActivity.overflowMenu.getFileSystem() instanceof SdStorage) && !sqliteActivity.overflowMenu.getFileSystem().isSpecial()) {
                                ArchiveOptions fileSystem = sqliteActivity.overflowMenu.getFileSystem();
                                fileSystem.getClass();
                                if (!(fileSystem instanceof EncfsFileSystem)) {
                                    ArchiveOptions fileSystem2 = sqliteActivity.overflowMenu.getFileSystem();
                                    fileSystem2.getClass();
                                    if (!(fileSystem2 instanceof GocryptFsExplorer) && SdStorage.canRead(dataPath)) {
                                        // Falls back to a temporary copy when direct access fails
                                        try {
                                            fileInputStream = new FileInputStream(path);
                                        } catch (Throwable ignored) {
                                        }
                                    }
                                }
                            }
                            // The in-place file is marked writable false, while a copy is writable
                            // true, which case 14 uses to show or hide the commit button.
                            if (fileInputStream != null) {
                                sqliteActivity.databaseFile = new java.io.File(path);
                                sqliteActivity.writable = false;
                            } else {
                                sqliteActivity.databaseFile = sqliteActivity.overflowMenu.putFile(new ProgressListenerAdapter((byte) 4));
                                sqliteActivity.writable = true;
                                fileInputStream = new FileInputStream(sqliteActivity.databaseFile);
                            }
                            // A size mismatch throws, and the catch below turns its message into
                            // the text passed to case 14.
                            if (sqliteActivity.databaseFile.length() != sqliteActivity.overflowMenu.size) {
                                throw new IllegalStateException("Wrong Size!");
                            }
                            // An SQLite file's 16-byte header starts with the text "SQLite
                            // format"; lower-casing lets the check match any letter case.
                            byte[] header = new byte[16];
                            IoUtils.readChunk(fileInputStream, header);
                            if (StringUtils2.decodeSafely(header, AppContext.charset).toLowerCase(Locale.ROOT).contains("sqlite format")) {
                                isDatabase = true;
                            } else {
                                AppLog.errorTagged("SQLiteAct", "Not an SQLite database!");
                                // A header without that text calls cleanupTemp and reports the
                                // not_supported string.
                                sqliteActivity.cleanupTemp();
                                lyrics = ResHelper.getString(StringResourceIds.not_supported);
                            }
                        } finally {
                            // The stream is closed here whether the checks pass or throw.
                            ByteUtils2.closeStream(fileInputStream);
                        }
                    } catch (Throwable e) {
                        String message = StringUtils2.getErrorMessage(e);
                        AppLog.errorFormat("SQLiteAct", "TEMP", message);
                        lyrics = message;
                    }
                    // The database opens only after the header matched; an open failure reports
                    // via case 14 and skips selectTable.
                    if (isDatabase) {
                        try {
                            sqliteActivity.openDatabase();
                        } catch (Throwable e) {
                            String message = StringUtils2.getErrorMessage(e);
                            AppLog.errorFormat("SQLiteAct", "LOAD_DB2", message);
                            lyrics = message;
                            sqliteActivity.runOnUiThread(new TaskRunnable5(sqliteActivity, lyrics, (byte) 14));
                            return;
                        }
                        sqliteActivity.selectTable(null);
                    }
                    // On success lyrics is still null, and that null message goes to case 14.
                    sqliteActivity.runOnUiThread(new TaskRunnable5(sqliteActivity, lyrics, (byte) 14));
                    return;
                }
                sqliteActivity.runOnUiThread(new TaskRunnable5(sqliteActivity, lyrics, (byte) 14));
                return;
            case 14:
                SQLiteEditorActivity sqliteActivity2 = (SQLiteEditorActivity) this.caller;
                String str3 = (String) this.arg;
                // A non-empty message is the failure path: the activity finishes and the message
                // replaces any toast already showing.
                if (!StringUtils2.isEmpty(str3)) {
                    sqliteActivity2.finish();
                    Toaster.cancel();
                    Toaster.show(str3);
                    return;
                }
                View view = sqliteActivity2.commitButton;
                // Otherwise the commit button is shown only for a writable copy and hidden for the
                // in-place file.
                if (!sqliteActivity2.writable) {
                    i = 8;
                }
                view.setVisibility(i);
                return;
            case 15:
                SQLiteEditorActivity sqliteActivity3 = (SQLiteEditorActivity) this.caller;
                AtomicBoolean atomicBoolean = (AtomicBoolean) this.arg;
                sqliteActivity3.getClass();
                // A true flag adds a done toast; the table is refreshed either way.
                if (atomicBoolean.get()) {
                    Toaster.cancel();
                    Toaster.show(sqliteActivity3, StringResourceIds.done, 0, false);
                }
                sqliteActivity3.refreshTable();
                return;
            case 16:
                PdfiumEngine pdfiumEngine = (PdfiumEngine) this.caller;
                String str4 = (String) this.arg;
                // The engine's payload must be the ScannerDialog; a message is dropped when the
                // dialog has no listener.
                ScannerDialog scannerDialog2 = (ScannerDialog) pdfiumEngine.payload;
                ScannerListener progressListener3 = scannerDialog2.listener;
                if (progressListener3 != null) {
                    progressListener3.onMessage(scannerDialog2, str4);
                    return;
                }
                return;
            case 17:
                PdfiumEngine pdfiumEngine2 = (PdfiumEngine) this.caller;
                ScannerThread airPlayScanner = (ScannerThread) this.arg;
                ScannerDialog scannerDialog3 = (ScannerDialog) pdfiumEngine2.payload;
                // Marks the scan finished: progress is hidden, the thread name is logged, the
                // listener's onStart is called if set, and stopped is set even without a listener.
                scannerDialog3.setProgressVisible(false);
                AppLog.debugTagged("ScannerDialog", airPlayScanner.getName() + " Finished");
                ScannerListener progressListener32 = scannerDialog3.listener;
                if (progressListener32 != null) {
                    airPlayScanner.entries.size();
                    progressListener32.onStart(scannerDialog3);
                }
                scannerDialog3.stopped = true;
                return;
            case 18:
                Intent intent2 = (Intent) this.arg;
                MultiTypeHolder multiTypeHolder = (MultiTypeHolder) this.caller;
                try {
                    // An empty key list makes get(0) throw, which the catch reports like any other
                    // start failure.
                    ServerManager serverManager = Asn1Tag.dlnaServerManager;
                    serverManager.preparePrivilegedPort(intent2, Asn1Tag.dlnaFolder, serverManager.keyList);
                    // The account's folder, as the start settled it, is the one shared.
                    Asn1Tag.dlnaFolder = ((HashKey) serverManager.keyList.get(0)).label;
                    ServerManager.disableFirewallRules("DLNAServer");
                    // The search context takes the port and ip the manager holds after preparation
                    // together with the chosen folder and key list.
                    Asn1Tag.searchContext = new SearchContext(serverManager.port, serverManager.ip, Asn1Tag.dlnaFolder, serverManager.keyList);
                    // The account's show-hidden box lets media under hidden folders be listed too.
                    Asn1Tag.searchContext.includeHidden = ((HashKey) serverManager.keyList.get(0)).hidden;
                    Asn1Tag.searchContext.start();
                    AppLog.infoTagged("MiX", "DLNA server ready");
                } catch (Throwable e) {
                    AppLog.errorFormat("DLNAServer", "OSC", Asn1Tag.dlnaFolder + " > " + StringUtils2.getErrorMessage(e));
                    // Failures log the folder and error, then post TaskRunner mode 1 for the
                    // holder on the app handler.
                    AppContext.getHandler().post(new TaskRunner(multiTypeHolder, (byte) 1));
                }
                // Reached after success and after a caught failure, since the catch does not
                // return, so dlnaBusy is cleared on both paths.
                Asn1Tag.dlnaBusy = false;
                return;
            case 19:
                ServiceBinding binding = (ServiceBinding) this.caller;
                IBinder iBinder = (IBinder) this.arg;
                // Each registered connection gets the same component name and binder, in the
                // list's iteration order.
                Iterator connectionIterator = binding.connections.iterator();
                while (connectionIterator.hasNext()) {
                    ((ServiceConnection) connectionIterator.next()).onServiceConnected(binding.componentName, iBinder);
                }
                return;
            case 20:
                ShortcutActivity shortcutActivity = (ShortcutActivity) this.caller;
                Intent intent3 = (Intent) this.arg;
                try {
                    String shortcutPath = ShareUtils.uriToPath(ViewUtils.getUri(intent3));
                    ArchiveOptions archiveOptions = ConnectionManager.get(shortcutPath);
                    CloudScheme cloudScheme = CloudDetector.getCloud(CloudDetector.resolveCloud(UrlParser.parse(shortcutPath)));
                    FileInfo fileInfo2 = null;
                    // SD storage must resolve the path through getInfo; a failed or null lookup
                    // runs TaskRunner mode 7 and stops.
                    if (archiveOptions instanceof SdStorage) {
                        try {
                            fileInfo2 = archiveOptions.getInfo(shortcutPath, true);
                        } catch (Throwable ignored) {
                        }
                        if (fileInfo2 == null) {
                            shortcutActivity.runOnUiThread(new TaskRunner(shortcutActivity, (byte) 7));
                            return;
                        }
                    } else {
                        // A remote cloud scheme fetches the item from its storage; otherwise a
                        // FileInfo is built locally, its last argument true when getExtension
                        // returns an empty string for the path.
                        fileInfo2 = (cloudScheme == null || !cloudScheme.isRemote) ? FileInfo.create(shortcutPath, "", archiveOptions, StringUtils2.getExtension(shortcutPath).length() <= 0) : archiveOptions.getItem(shortcutPath);
                    }
                    // The single item goes in a LinkedHashSet and is passed, with the item itself,
                    // to ActionRunnable2 mode 16 on the UI thread.
                    LinkedHashSet linkedHashSet = new LinkedHashSet();
                    linkedHashSet.add(fileInfo2);
                    shortcutActivity.runOnUiThread(new ActionRunnable2(shortcutActivity, linkedHashSet, fileInfo2, (byte) 16));
                    return;
                } catch (Throwable e) {
                    // Any failure is logged and sent to case 21, which toasts the message and
                    // finishes the activity.
                    String message = StringUtils2.getErrorMessage(e);
                    AppLog.errorTagged("Shortcut", message);
                    shortcutActivity.runOnUiThread(new TaskRunnable5(shortcutActivity, message, (byte) 21));
                    return;
                }
            case 21:
                ShortcutActivity shortcutActivity2 = (ShortcutActivity) this.caller;
                String str5 = (String) this.arg;
                Toaster.show(shortcutActivity2, str5, 0, false);
                shortcutActivity2.finish();
                return;
            case 22:
                TextEditorActivity textEditorActivity = (TextEditorActivity) this.caller;
                FileInfo fileInfo3 = (FileInfo) this.arg;
                int defaultIndex = TextEditorActivity.defaultIndex;
                HashSet hashSet = new HashSet();
                // The single file is wrapped in a set because the selection dialog takes a set of
                // files.
                hashSet.add(fileInfo3);
                FileFormatUtils.showSelectionDialog(textEditorActivity, hashSet);
                return;
            case 23:
                notifyWaiters();
                return;
            case 24:
                TextEditorActivity textEditorActivity2 = (TextEditorActivity) this.caller;
                Throwable error = (Throwable) this.arg;
                Toaster.show(textEditorActivity2, StringUtils2.getErrorMessage(error), 0, false);
                return;
            case 25:
                EditorMessageHandler messageHandler = (EditorMessageHandler) this.caller;
                MiEditor miEditor = (MiEditor) this.arg;
                // Focus is requested only if missing; the keyboard opens only when
                // startWithKeyboard is set and noKeyboard is not.
                if (!miEditor.isFocused()) {
                    miEditor.requestFocus();
                }
                TextEditorActivity textEditorActivity3 = messageHandler.activity;
                if (!textEditorActivity3.noKeyboard && textEditorActivity3.startWithKeyboard) {
                    ShareUtils.toggleKeyboard(textEditorActivity3, miEditor, true);
                    return;
                }
                return;
            default:
                BrowseActivity browseActivity = (BrowseActivity) this.caller;
                UsbDevice usbDevice = (UsbDevice) this.arg;
                String addUsbText = ResHelper.getString(StringResourceIds.add_usb_drive);
                Object[] formatArgs = new Object[1];
                int usbTitleId = StringResourceIds.usb;
                formatArgs[0] = "";
                // The USB title string is formatted with an empty string as its one argument.
                String title = ResHelper.format(usbTitleId, ResHelper.currentLocale, formatArgs);
                StringBuilder sb = new StringBuilder();
                sb.append(addUsbText);
                sb.append("\n");
                // Both device names go on their own lines; a null name is appended as the text
                // null.
                sb.append(usbDevice.getManufacturerName());
                sb.append("\n");
                sb.append(usbDevice.getProductName());
                OptionDialog messageDialog2 = new MessageDialog(browseActivity, title, sb.toString(), 0);
                // OK runs BrowseClickListener mode 4 under an add label, and Cancel stays
                // available to decline.
                messageDialog2.okListener = new BrowseClickListener(browseActivity, (byte) 4);
                messageDialog2.setOkLabelById(StringResourceIds.add);
                messageDialog2.setCancelVisible(true);
                messageDialog2.showDialog(false);
                return;
        }
    }

    /**
     * Builds an action-18 job with the intent as arg and the holder as caller; the service
     * argument is not kept.
     */
    public TaskRunnable5(final Intent intent, final DLNAServerService dLNAServerService, final MultiTypeHolder multiTypeHolder) {
        this.action = (byte) 18;
        this.arg = intent;
        this.caller = multiTypeHolder;
    }
}
