package libs;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import com.fenbemex.ProgressListener;
import com.fenbemex.activities.BrowseActivity;
import com.fenbemex.addons.Archive;
import net.sf.sevenzipjbinding.IArchiveOpenCallback;
import net.sf.sevenzipjbinding.IArchiveOpenVolumeCallback;
import net.sf.sevenzipjbinding.ICryptoGetTextPassword;
import net.sf.sevenzipjbinding.IInStream;
import net.sf.sevenzipjbinding.SevenZipException;
import com.fenbemex.providers.DocProvider;
import com.fenbemex.widgets.MiImageView;

import exceptions.CorruptedException;
import exceptions.NotPossibleException;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.PriorityQueue;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.regex.Pattern;

public final class FileOperation
    implements Archive.OpenListener,
               IArchiveOpenCallback,
               IArchiveOpenVolumeCallback,
               ICryptoGetTextPassword,
               SelectionListener,
               FileListener,
               MessageListener,
               ResultListener,
               CompletionListener,
               DialogListener {

    public Object host;
    public Object cache;
    public Object context;
    public Object engine;

    @Override
    public IInStream getStream(String name) throws SevenZipException {
        try {
            IInStream stream;
            // Streams are cached per volume name in the host map, so a volume is opened once and
            // reused.
            synchronized ((HashMap) this.host) {
                stream = (IInStream) ((HashMap) this.host).get(name);
            }
            if (stream == null) {
                Object listener = Codec.invoke(this.cache, "getListener", new Class[]{String.class},
                        new Object[]{name});
                if (listener == null) {
                    // A null stream reports to the archive library that this volume is not
                    // available.
                    return null;
                }
                stream = new ArchiveStream(listener);
                synchronized ((HashMap) this.host) {
                    ((HashMap) this.host).put(name, stream);
                }
            }
            else {
                // A cached stream may be left at any position by its last reader, so it is rewound
                // to the start before reuse.
                stream.seek(0L, 0);
            }
            // Remembers the most recently requested volume name.
            this.engine = name;
            return stream;
        }
        catch (Throwable e) {
            Log.w("ARCHIVE", e);
            // The callback may only throw SevenZipException, so every failure is logged and
            // wrapped.
            throw new SevenZipException(e);
        }
    }

    @Override
    public void onParts(LinkedHashSet parts) {
    }

    @Override
    public void openEntry(FileInfo file) {
        // Change notification is sent only while the handle is open; a closed handle fails the
        // precondition.
        if (!((StreamHolder) this.context).handle.isClosed()) {
            Uri uri = (Uri) this.host;
            DocProvider.notifyChange(AppContext.context, uri);
            return;
        }

        Preconditions.fail();
    }

    @Override
    public void onWarning(String title, String message, String detail) {
        this.logMessage(title, message, detail, true);
    }

    @Override
    public void onResult(FileInfo file) {
        try {
            MiImageView view = (MiImageView) BaseDialog.findView((View) this.context, R.id.media_image);
            // The image view stays busy while a worker thread loads into it; any failure in this
            // block only shows a toast.
            if (view != null) {
                view.setBusy(true);

                Activity activity = (Activity) this.cache;
                new InterruptibleThread(new ActionRunnable2(this, activity, view, file)).start();
            }

            ((FileBrowserDialog) this.engine).dismiss();
        }
        catch (Throwable e) {
            Toaster.show(R.string.failed);
        }
    }

    @Override
    public void onCancel() {
    }

    public void queueTask(ArchiveSource source, String destination, long limit, ArchiveOptions handler, String password,
            ScanOptions options, JxlDecoder task, Properties properties, Set pathSet) {
        source.destination = destination;
        source.handler = handler;
        source.limit = limit;
        source.pathSet = pathSet;
        source.password = password;
        source.scanOptions = options;
        source.properties = properties;
        source.task = task;
        TaskQueue queue = (TaskQueue) this.cache;
        synchronized (queue) {
            ThreadPoolExecutor executor = queue.executor;
            // A null, shut-down or terminated executor is replaced; its futures are cleared first
            // because they belong to the old pool.
            if (executor == null || executor.isShutdown() || queue.executor.isTerminated()) {
                synchronized (queue.futures) {
                    queue.futures.clear();
                }
                queue.executor = new TaskExecutor(queue);
            }
            // Submitting and recording the future both happen inside the queue lock, the same lock
            // held while the executor is replaced.
            source.future = queue.executor.submit(source);
            synchronized (queue.futures) {
                queue.futures.add(source.future);
            }
        }
        // The toast only tells the user the task is waiting; it does not affect scheduling.
        if (((TaskQueue) this.cache).activeCount() > ((TaskQueue) this.cache).maxParallel) {
            Toaster.show(R.string.added_to_queue);
        }
    }

    @Override
    public void onMessage(ScannerDialog dialog, String message) {
        dialog.setStatus(message);
    }

    @Override
    public void onError(Throwable e) {
        // Errors the policy ignores are not reported; others are logged with the thread's name.
        if (!ErrorPolicy.shouldIgnore(e)) {
            AppLog.report("InfoDialog", ((Thread) this.context).getName(), StringUtils2.describe(e));
        }
    }

    @Override
    public void flush() {
        ((FileActionHandler) this.host).perform((LinkedHashSet) this.context, (String) this.cache, (ActionCallback) this.engine);
    }

    // Mixes the 128-word block first row by row, then column by column.
    public void shuffleState() {
        CipherState state = (CipherState) this.cache;
        // Pass one: row r covers the 16 consecutive words r*16 to r*16+15; the first four mixes
        // take the columns of that 4x4 group and the last four its diagonals, e.g. row 1 mixes
        // 16,20,24,28 and later 16,21,26,31.
        for (int row = 0; row < 8; row++) {
            int v0 = row * 16;
            int v1 = v0 + 1;
            int v2 = v0 + 2;
            int v3 = v0 + 3;
            int v4 = v0 + 4;
            int v5 = v0 + 5;
            int v6 = v0 + 6;
            int v7 = v0 + 7;
            int v8 = v0 + 8;
            int v9 = v0 + 9;
            int v10 = v0 + 10;
            int v11 = v0 + 11;
            int v12 = v0 + 12;
            int v13 = v0 + 13;
            int v14 = v0 + 14;
            long[] block = state.blocks;
            ByteUtils3.mix(block, v0, v4, v8, v12);
            ByteUtils3.mix(block, v1, v5, v9, v13);
            ByteUtils3.mix(block, v2, v6, v10, v14);
            int v15 = v0 + 15;
            ByteUtils3.mix(block, v3, v7, v11, v15);
            // The diagonal mixes must follow the column mixes because they read words the column
            // mixes just wrote.
            ByteUtils3.mix(block, v0, v5, v10, v15);
            ByteUtils3.mix(block, v1, v6, v11, v12);
            ByteUtils3.mix(block, v2, v7, v8, v13);
            ByteUtils3.mix(block, v3, v4, v9, v14);
        }

        // Pass two: column c takes the word pair 2c, 2c+1 from every row, 16 words at stride 16,
        // e.g. column 0 uses 0,1,16,17 up to 112,113, mixed in the same column-then-diagonal
        // order.
        for (int column = 0; column < 8; column++) {
            int v0 = column * 2;
            int v1 = v0 + 1;
            int v2 = v0 + 16;
            int v3 = v0 + 17;
            int v4 = v0 + 32;
            int v5 = v0 + 33;
            int v6 = v0 + 48;
            int v7 = v0 + 49;
            int v8 = v0 + 64;
            int v9 = v0 + 65;
            int v10 = v0 + 80;
            int v11 = v0 + 81;
            int v12 = v0 + 96;
            int v13 = v0 + 97;
            int v14 = v0 + 112;
            long[] block = state.blocks;
            ByteUtils3.mix(block, v0, v4, v8, v12);
            ByteUtils3.mix(block, v1, v5, v9, v13);
            ByteUtils3.mix(block, v2, v6, v10, v14);
            int v15 = v0 + 113;
            ByteUtils3.mix(block, v3, v7, v11, v15);
            ByteUtils3.mix(block, v0, v5, v10, v15);
            ByteUtils3.mix(block, v1, v6, v11, v12);
            ByteUtils3.mix(block, v2, v7, v8, v13);
            ByteUtils3.mix(block, v3, v4, v9, v14);
        }
    }

    public void archiveFiles(ArrayList files, ArchiveSource source, boolean background) throws Exception {
        ArchiveOptions handler = source.handler;
        // Sources handled by an ArchiveHandler or ApkLoader are rejected before any work starts.
        if ((handler instanceof ArchiveHandler) || (handler instanceof ApkLoader)) {
            throw new NotPossibleException(Strings.get(R.string.not_possible));
        }

        int taskNumber = source.counter.addAndGet(1);
        AppLog.record("OPERATION", "#" + taskNumber + " ARCHIVE FILES");
        ScanOptions options = source.scanOptions;
        long volumeSize = options.volumeSize;
        // Split volumes are only written to local storage.
        if (volumeSize > 0L && !StorageRegistry.isLocal(source.destination)) {
            throw new Exception(Strings.get(R.string.not_supported));
        }

        // Only method 35 gets ".001" volume naming; for other methods volumeSize does not change
        // the name.
        boolean multiVolume = volumeSize > 0L && options.method == 35;

        // files must hold at least one entry; the first one supplies the archive name and parent
        // path.
        FileInfo first = (FileInfo) files.get(0);
        // With autoName, .tar, .7z and .zip use getBaseName() and any other extension is appended
        // to getName(), e.g. "notes.txt" with ".gz" gives "notes.txt.gz"; a multi-volume name
        // additionally ends in ".001".
        String archiveName = StringHelper.builderOf(options.autoName
                ? StringHelper.builderOf(!".tar".equalsIgnoreCase(options.extension) && !".7z".equalsIgnoreCase(options.extension) && !".zip".equalsIgnoreCase(options.extension)
                ? first.getName() : first.getBaseName()).append(options.extension).toString() : options.name).append(multiVolume ? ".001" : "").toString();
        String parentPath = first.getLinkPath();
        String outputPath = StringUtils2.joinPath(source.destination, archiveName);
        source.outputPath = outputPath;
        this.updateProgress(source, first.path, outputPath + "/\u2026");
        ArchiveOptions parentHandler = first.getArchiveOptions();
        FileInfo target = FileInfo.create(StringUtils2.joinPath(parentPath, archiveName), "", parentHandler, false);
        PathHolder holder = new PathHolder();
        int result = this.buildArchive(target, outputPath, source, holder);
        String archivePath = holder.path;
        FileInfo archive = null;
        // No output path means nothing is compressed; the task ends with only the first file's
        // size as progress.
        if (StringUtils2.isBlank(archivePath)) {
            this.reportProgress(first.size, source, false);
            reportResult(taskNumber, source, result, true);
        }
        else {
            if (multiVolume) {
                // 4 is the length of the ".001" suffix added to multi-volume names.
                archivePath = StringHelper.strip(4, 0, archivePath);
            }

            this.updateProgress(source, first.path, StringUtils2.joinPath(archivePath, first.getName()));
            PathResolver2.clearCache(archivePath);
            FileInfo created;
            try {
                DocumentCache.compress(new ProgressReporter(this, archivePath, parentPath, source, background), archivePath, files, null, null, options);
                created = DocumentCache.getFile(archivePath);
            }
            catch (Throwable e) {
                ArchiveOptions archiveHandler = PathResolver2.forPath(archivePath);
                DocumentCache.remove(archivePath, archiveHandler, false);
                FileInfo partial = FileInfo.create(archivePath, "", archiveHandler, false);
                this.reportError(partial);
                FileCleaner.remove(partial);
                PathResolver2.clearCache(archivePath);
                throw ClipUtil.wrap(e);
            }

            if (created != null) {
                ArchiveOptions archiveHandler = PathResolver2.forArchive(created.path, null, true, true);
                // The new archive is reopened with the same password so its entries can be listed.
                if (!StringUtils2.isBlank(source.password)) {
                    archiveHandler.setPassword(source.password);
                }

                try {
                    // An archive that lists no entries is treated as corrupt and deleted; that
                    // error, like any listing failure, leaves wrapped.
                    if (archiveHandler.list(created.path).size() <= 0) {
                        created.delete(0);
                        throw new CorruptedException();
                    }
                }
                catch (Exception e) {
                    throw ClipUtil.wrap(e);
                }

                this.notifyFile(created);
                reportResult(taskNumber, source, result, true);
                archive = created;
            }
            else {
                reportResult(taskNumber, source, result, false);
            }
        }

        if (archive == null) {
            return;
        }

        PathResolver2.clearCache(archive.path);
        FileCleaner.refresh(archive, false, false, false);
        try {
            ScanOptions current = source.scanOptions;
            // Sources are deleted only after the archive was created and listed non-empty; a
            // delete failure is logged and the archive kept.
            if (current != null && current.deleteSource) {
                ((MessageDialog) this.engine).update(source, Strings.get(R.string.delete_source), "");
                int size = files.size();
                for (int index = 0; index < size; index++) {
                    FileInfo sourceFile = (FileInfo) files.get(index);
                    sourceFile.delete(4);
                    this.reportError(sourceFile);
                    FileCleaner.remove(sourceFile);
                }
            }
        }
        catch (Throwable e) {
            AppLog.report("OPERATION", "DEL_SRC", StringUtils2.describe(e));
            return;
        }
    }

    public FileInfo backupApp(FileInfo app, String targetDir, boolean withData, ArchiveSource source, boolean reuseExisting) throws Exception {
        int taskNumber = source.counter.addAndGet(1);
        AppLog.record("OPERATION", "#" + taskNumber + " Backup " + app + "\nTo " + targetDir);
        PackageInfo packageInfo = PackageContexts.getPackageInfo(app, 1);
        ApplicationInfo appInfo = PackageContexts.getAppInfo(packageInfo, app.path);
        // A missing app info or package name ends the task as failed with one unit of progress and
        // no file.
        if (appInfo == null) {
            this.reportProgress(1L, source, false);
            reportResult(taskNumber, source, -1, false);
            return null;
        }

        if (StringUtils2.isBlank(appInfo.packageName)) {
            AppLog.info("OPERATION", "Backup >> No package name!");
            this.reportProgress(1L, source, false);
            reportResult(taskNumber, source, -1, false);
            return null;
        }

        Context packageContext = PackageContexts.createContext(appInfo.packageName, false);
        String backupName = PackageContexts.backupName(appInfo, packageInfo, app.path, withData, true);
        // Backups with data end in ".mib", APK-only backups in ".apks".
        String backupPath = StringUtils2.joinPath(targetDir, StringHelper.builderOf(backupName).append(withData ? ".mib" : ".apks").toString());
        // An existing backup that validates is returned unchanged; one that fails validation is
        // deleted and rebuilt.
        if (reuseExisting) {
            FileInfo existing = DocumentCache.getFile(backupPath);
            if (existing != null) {
                try {
                    existing.validate(new PlainText());
                    return existing;
                }
                catch (Throwable e) {
                    existing.delete(0);
                }
            }
        }

        this.updateProgress(source, app.path, backupPath);
        File workDir = new File(FileLocator.tempDir(), backupName);
        // The work dir is named after the backup, so leftovers from an earlier run are removed
        // first.
        if (workDir.exists()) {
            FileUtils2.delete(workDir, false);
        }

        int state = FileUtils2.state;
        workDir.mkdirs();
        backup: {
            ArrayList files;
            try {
                files = new ArrayList<>();
                String workPath = workDir.getPath();
                String sourceDir = appInfo.sourceDir;
                String apkPath = StringUtils2.joinPath(workPath, StringUtils2.getName(sourceDir, false, false));
                FileInfo apk = FileUtils2.getFile(sourceDir);
                FileInfo copied;
                if (apk != null && apk.readable) {
                    try {
                        copied = PathResolver2.forPath(apkPath).copy(apk, apkPath, true, null, null);
                    }
                    catch (Throwable e) {
                        copied = null;
                    }
                }
                else {
                    copied = null;
                }

                // Falls back to FileOperations when the APK was unreadable or the direct copy
                // failed or returned null.
                if (copied == null) {
                    copied = FileOperations.get().copy(apk, apkPath);
                }

                if (copied == null) {
                    AppLog.info("OPERATION", "App not copied!");
                    this.reportProgress(1L, source, false);
                    reportResult(taskNumber, source, -1, false);
                    break backup;
                }

                files.add(copied);
                // Other files in the APK's directory are collected into the list when Codec
                // reports split support.
                if (Codec.supportsSplits()) {
                    String apkDir = StringUtils2.getParent(appInfo.sourceDir);
                    copied.getArchiveOptions().listAsync(apkDir, new Collector(appInfo, files, (byte) 6));
                }
            }
            catch (Throwable e) {
                FileUtils2.delete(workDir, false);
                this.reportProgress(1L, source, false);
                throw e;
            }

            if (withData) {
                try {
                    String dataDir = appInfo.dataDir;
                    AppLog.debug("OPERATION", "Internal data dir > " + dataDir);
                    // Data is read only for this app itself or on a rooted device; a failure here
                    // is logged and the backup continues without data.
                    if (!StringUtils2.isBlank(dataDir) && (AppContext.getPackageName().equals(appInfo.packageName) || FileOperations.get().isRooted())) {
                        FileOperations.get().walk(dataDir, new PendingQueue(files, (byte) 5));
                    }
                }
                catch (Throwable e) {
                    try {
                        AppLog.warn("OPERATION", "BACKUP_DATA", StringUtils2.describe(e));
                    }
                    catch (Throwable e1) {
                        FileUtils2.delete(workDir, false);
                        this.reportProgress(1L, source, false);
                        throw e1;
                    }
                }
            }

            FileInfo result;
            done: {
                try {
                    // Keeps only paths that contain none of log, tmp, temp, thumb or lib anywhere,
                    // since the test is on substrings, e.g. "files/a.db" passes while
                    // "cache/thumbs/a.jpg", "lib/x.so" and "catalog.db" are all dropped.
                    Pattern pattern = Pattern.compile("^((?!log|tmp|temp|thumb|lib).)*$");
                    ArchiveOptions archive = DocumentCache.create(backupPath, files, null, 50, null, pattern, null);
                    if (withData) {
                        try {
                            // The external cache and obb parents go under "/ext" and "/obb"; each
                            // part fails on its own and is only logged.
                            File parentFile = FileLocator.externalCacheDir(packageContext).getParentFile();
                            if (parentFile != null) {
                                AppLog.debug("OPERATION", "External cache dir > " + parentFile);
                                archive.mkdir(StringUtils2.joinPath(backupPath, "ext"), null);
                                ArrayList entries = DocumentCache.list(parentFile.getPath());
                                // Assumes the options returned by create are an ApkLoader; a
                                // mismatch is caught and logged below.
                                ApkLoader loader = (ApkLoader) archive;
                                ProgressListener listener = new ProgressListener();
                                loader.archive.addFiles(new LinkedHashSet<>(entries), "/ext", listener, pattern, null);
                            }
                        }
                        catch (Throwable e) {
                            AppLog.warn("OPERATION", "BACKUP_DATA", "EXT > " + StringUtils2.describe(e));
                        }

                        try {
                            File parentFile = FileLocator.obbDir(packageContext).getParentFile();
                            if (parentFile != null) {
                                AppLog.debug("OPERATION", "Obb dir > " + parentFile);
                                archive.mkdir(StringUtils2.joinPath(backupPath, "obb"), null);
                                ArrayList entries = DocumentCache.list(parentFile.getPath());
                                ApkLoader loader = (ApkLoader) archive;
                                ProgressListener listener = new ProgressListener();
                                loader.archive.addFiles(new LinkedHashSet<>(entries), "/obb", listener, pattern, null);
                            }
                        }
                        catch (Throwable e) {
                            AppLog.warn("OPERATION", "BACKUP_DATA", "OBB > " + StringUtils2.describe(e));
                        }
                    }

                    result = DocumentCache.getFile(backupPath);
                    if (result != null) {
                        updateState(source, false);
                        reportResult(taskNumber, source, -1, true);
                        this.notifyFile(result);
                        break done;
                    }

                    reportResult(taskNumber, source, -1, false);
                }
                catch (Throwable e) {
                    FileUtils2.delete(workDir, false);
                    this.reportProgress(1L, source, false);
                    throw e;
                }

                // Every exit from here on deletes the work dir and reports one unit of progress,
                // whether a file was made or not.
                FileUtils2.delete(workDir, false);
                this.reportProgress(1L, source, false);
                return null;
            }

            FileUtils2.delete(workDir, false);
            this.reportProgress(1L, source, false);
            return result;
        }

        FileUtils2.delete(workDir, false);
        this.reportProgress(1L, source, false);
        return null;
    }

    @Override
    public void setCompleted(Long files, Long bytes) {
    }

    @Override
    public void setTotal(Long files, Long bytes) {
    }

    public void batchDelete(ArrayList files, ArchiveSource source) throws Exception {
        FileInfo first = (FileInfo) files.get(0);
        AppLog.record("OPERATION", "#  BATCH DELETE ");
        String path = first.path;
        this.updateProgress(source, path, path);
        // All files go to the first file's handler in one call, so they must share it; an empty
        // list fails on get(0).
        first.getArchiveOptions().delete(files, new ProgressReporter2(this, source, (byte) 3));
    }

    public IOException handleClose(boolean responseDone, boolean requestDone, IOException e) {
        if (e != null) {
            this.recordFailure(e);
        }

        // The failure is recorded before the tracker sees it; the tracker decides which exception
        // is returned.
        return ((CallTracker) this.context).onMessageDone(this, requestDone, responseDone, e);
    }

    public void enqueue(ArchiveEntry entry) {
        synchronized (this.host) {
            // The worker is started before the entry is offered, both under the host lock.
            this.enqueueWorker();
            ((PriorityQueue) this.cache).offer(entry);
        }
    }

    public void updateProgress(ArchiveSource source, String rootPath, String childPath) {
        Application app = (OperationApplication) this.context;
        source.rootPath = rootPath;
        source.childPath = childPath;
        source.isLocal = StorageRegistry.isLocal(childPath);
        ((MessageDialog) this.engine).update(source, rootPath, childPath);
        // The service is only updated for a source with a path while the app is bound to it.
        if (source.path != null && app.isBound()) {
            ((TaskQueue) this.cache).update(app.service, source);
        }
    }

    @Override
    public void onResult(ScannerDialog dialog, ListItem item) {
        TrackMetadata metadata = (TrackMetadata) item.get(0);
        MessageDialog messageDialog = (MessageDialog) this.host;
        Activity activity = (Activity) this.context;
        BaseDialog editor = (TagEditorDialog) this.cache;
        MiImageView view = (MiImageView) this.engine;
        ArrayList fields = editor.getEditTexts();
        int size = fields.size();
        for (int index = 0; index < size; index++) {
            EditText text = (EditText) fields.get(index);
            int id = text.getId();
            if (id == R.id.meta_title) {
                text.setText(metadata.title);
            }
            else if (id == R.id.meta_track) {
                text.setText(metadata.track);
            }
            else if (id == R.id.meta_disc) {
                text.setText(metadata.disc);
            }
            else if (id == R.id.meta_artist) {
                text.setText(metadata.artist);
            }
            else if (id == R.id.meta_comment) {
                // the comment field keeps its current text
            }
            else if (id == R.id.meta_lyrics) {
                // Lyrics are cleared rather than filled from the metadata.
                text.setText(null);
            }
            else if (id == R.id.meta_album_artist) {
                text.setText(metadata.albumArtist);
            }
            else if (id == R.id.meta_album) {
                text.setText(metadata.album);
            }
            else if (id == R.id.meta_year) {
                text.setText(metadata.year);
            }
            else if (id == R.id.meta_genre) {
                text.setText(metadata.genre);
            }
        }

        if (view != null) {
            view.setBusy(true);

            new InterruptibleThread(new ActionRunnable2(messageDialog, metadata, activity, view)).start();
        }
    }

    public void checkFreeSpace(FileAccessPolicy policy, long required, ArchiveSource source) {
        Application app = (OperationApplication) this.context;
        long size = source.size;
        int id = source.id;
        String storagePath = StorageRegistry.storagePath;
        SpaceInfo space = policy.space;
        // The check runs only when total space is known, the policy does not ignore space and the
        // source size is not exactly 10737418241; free space equal to required already counts as
        // too little.
        if (space != null && space.total > 0L && !policy.ignoreSpace && size != 10737418241L && space.free <= required) {
            // The task is paused first, and waitForResume below blocks this thread until the
            // source is resumed.
            source.pause();
            if (app.isBound()) {
                TaskService service = app.service;
                TaskIds.cancel(id);
                Intent intent = new Intent(service, BrowseActivity.class);
                intent.setPackage(AppContext.getPackageName());
                intent.setAction("action_thread_no_space");
                intent.putExtra("thread_id", id);
                String message = Strings.get(R.string.not_enough_free_space);
                // The task id doubles as the request code, so each task's notification gets its
                // own PendingIntent carrying that id.
                Object notification = TaskIds.create(service, R.drawable.notification_task, message, message, Strings.get(R.string.click_to_see_options_dialog),
                        null, false, true, true, PendingIntent.getActivity(service, id, intent, ClipUtil.pendingFlags(0)), 0, true, true,
                        "CH_COMMON");
                TaskIds.addActions(notification, TaskQueue.optionsAction(service, id, source.priority), TaskQueue.cancelAction(service, id));
                TaskIds.show(id, notification);
            }
            else {
                // Without a bound service no notification is shown; the fallback takes the paused
                // source instead.
                this.scheduleFallback(source);
            }

            source.waitForResume();
        }
    }
}
