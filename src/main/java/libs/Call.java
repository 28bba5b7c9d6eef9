/*
 * Carries out the per-file steps of queued file operations (convert, extract, copy, move, encrypt,
 * decrypt, rename, delete, bulk copy) against an ArchiveSource task. It also hosts unrelated
 * callbacks: SSH key checks, 7-Zip volume and password callbacks, syntax span tables, resource
 * chunk parsing and alias registration. The file steps mostly take a number from task.counter, log
 * it, show their paths through updateProgress, count progress through reportProgress, and report
 * their outcome through the many names that end in FileOperation.logOperationDone. The Object
 * fields host, context, engine and cache hold different things for these roles, and each method
 * casts them to what it expects, so an instance only supports the methods whose casts match what
 * it was given. Queue access synchronizes on OperationQueue.queue, and the map-based alias methods
 * synchronize on the instance.
 */
package libs;
import com.fenbemex.silver.R;
import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;
import com.fenbemex.AppImpl;
import com.fenbemex.activities.BaseActivity;
import com.fenbemex.addons.Archive$InStreamListener;
import com.fenbemex.addons.Archive$OpenListener;
import net.sf.sevenzipjbinding.IArchiveOpenCallback;
import net.sf.sevenzipjbinding.IArchiveOpenVolumeCallback;
import net.sf.sevenzipjbinding.ICryptoGetTextPassword;
import net.sf.sevenzipjbinding.IInStream;
import net.sf.sevenzipjbinding.PropID;
import net.sf.sevenzipjbinding.SevenZipException;
import com.fenbemex.libs.image.Commands;
import com.fenbemex.services.OperationService;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.regex.Pattern;
import com.fenbemex.ProgressListener;
import com.fenbemex.addons.Archive;
import exceptions.ResumableInputException;
import java.io.FileNotFoundException;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import android.app.PendingIntent;
import android.content.Intent;
import com.fenbemex.activities.BrowseActivity;
import com.fenbemex.services.DuplicatesService;
import exceptions.PermissionDeniedException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
/**
 * The part of {@link FileOperation} that task callers reach under the name Call: the copy,
 * convert and progress steps of a running operation. Every instance is a FileOperation.
 */
public abstract class Call implements Archive$OpenListener, IArchiveOpenCallback, IArchiveOpenVolumeCallback, ICryptoGetTextPassword, ServiceListener, FileTreeListener, ResultCallback, Authenticator, PartsCallback, ScannerListener {
    /**
     * Chooses behaviour in the SSH authenticator methods. 13 gives "password" from getMethod and
     * routes checkNamedSignature through host; any other value gives "publickey" and routes
     * through engine. checkSignature ignores it.
     */
    public byte kind;
    /**
     * Its type depends on the caller: a Pattern in registerAlias, a HashMap of IInStream in close
     * and closeStream, the end-offset IntList in fillResults, an ArchiveFileSystemEntry in
     * getListener, a FileInfoDialog in onInfo, the built notification in showNotification, and a
     * CertificateDeque in getTaskCount.
     */
    public java.lang.Object cache;
    /**
     * Used as the OperationQueue by the queue, progress and notification methods. It is a
     * ByteBuffer in readChunk, the type IntList in fillResults, the archive's FileInfo in
     * getListener, and a TaskOwner in checkNamedSignature.
     */
    public java.lang.Object host;
    /**
     * Used as the ServiceConnectionHandler in reportProgress, dispatch and showNotification. It is
     * an SshServerTransport in checkNamedSignature, the password source in cryptoGetTextPassword,
     * and a SyntaxHighlighter in fillResults. getListener stores in it the FileInfo it resolved
     * last.
     */
    public java.lang.Object context;
    /**
     * Used as the TagHelper for dialogs and status in most file steps. It is the alias HashMap in
     * registerAlias and getHandle, the start-offset IntList in fillResults, the Thread checked for
     * cancellation in getListener, the name string in getProperty, and a CertificateDeque in
     * getTaskCount.
     */
    public java.lang.Object engine;

    /**
     * Converts one file into the format named by the "to" property and writes it to destDir as
     * baseName plus the new extension. For example, key.jks converted to PKCS12 becomes
     * destDir/key.p12, and notes.txt converted to pdf becomes destDir/notes.pdf. It returns the
     * file found at that path afterwards, or null. A directory is not converted: it adds one
     * progress unit and is reported as failed.
     */
    public FileInfo convert(FileInfo fileInfo, ArchiveSource task) throws Exception {
        // This number tags the log line and the finish report of this conversion.
        int taskId = task.counter.addAndGet(1);
        Logger.infoTagged("OPERATION", "#" + taskId + " CONVERT " + fileInfo);
        if (fileInfo.directory) {
            reportProgress(1L, task, false);
            notifyFinished(taskId, task, -1, false);
            return null;
        }
        java.lang.String fromFormat = task.props.getProperty("from");
        java.lang.String toFormat = task.props.getProperty("to");
        java.lang.String charset = task.props.getProperty("charset");
        java.lang.String encodedPassword = task.props.getProperty("pass");
        // The passwords are stored base64-encoded in the task properties. The PDF, keystore and
        // archive branches use the decoded text.
        java.lang.String password = StringUtils.decode(HubUtils.base64Decode(11, encodedPassword), Encodings.DEFAULT);
        java.lang.String keyPassword = StringUtils.decode(HubUtils.base64Decode(11, task.props.getProperty("keypass")), Encodings.DEFAULT);
        java.lang.String fontPath = task.props.getProperty("font_path");
        int layout = AppContext.parseInt(-1, task.props.getProperty("layout"));
        int fontSize = AppContext.parseInt(14, task.props.getProperty("font_size"));
        java.lang.String targetPath = StringUtils.joinPath(task.destDir, new StringBuilder().append(fileInfo.baseName()
                ).append(".").append("pkcs12".equalsIgnoreCase(toFormat) ? "p12" : toFormat).toString());
        FileInfo existing = null;
        try {
            updateProgress(task, fileInfo.path, targetPath);
            // A missing "to" property throws here, inside the try, so the finally still counts the
            // file. Format names are matched without regard to case.
            switch (toFormat.toUpperCase(Locale.ROOT)) {
                case "PDF":
                    // Only text sources are rendered. For any other source nothing is written, and
                    // the outcome depends only on whether a file already exists at targetPath.
                    if (MimeTypeRegistry.isText(fileInfo.ext)) {
                        if (!AddonRegistry.pdf.isInstalled(null)) {
                            throw new Exception(ResHelper.getString(StringResourceIds.install_update_addon));
                        }
                        BufferedOutput signature = null;
                        try {
                            // The PDF is first written to a uniquely timed file in the share temp
                            // directory, then streamed to targetPath. The finally closes only the
                            // temp output stream.
                            java.io.File file = new java.io.File(ShareUtils.getTempDir(), "pdf-" + java.lang.System.currentTimeMillis() + ".pdf");
                            signature = SdStorage.openOutputStream(file, false);
                            new PdfReader((byte)  1).write(fileInfo.openStream(0L), signature, charset, fontPath, layout, fontSize, password, task.listener);
                            ArchiveWalker.copyStream(SdStorage.openInputStream(file), targetPath, true);
                        } finally {
                            IoUtils.closeStream(signature);
                        }
                    }
                    break;
                case "TXT":
                    // PDF sources have their text extracted straight to targetPath. Other sources
                    // are left alone, and the outcome again depends on the lookup that follows the
                    // switch.
                    if ("pdf".equalsIgnoreCase(fileInfo.ext)) {
                        if (AddonRegistry.pdf.isInstalled(null)) {
                            new PdfReader((byte)  1);
                            PdfReader.extractText(fileInfo, targetPath, charset, password, task.listener);
                        } else {
                            throw new Exception(ResHelper.getString(StringResourceIds.install_update_addon));
                        }
                    }
                    break;
                case "WEBP":
                case "PNG":
                case "JPEG":
                    // Add-on image types are converted by Commands.convert straight into an output
                    // stream on targetPath. Any Throwable from it is rethrown as a plain Exception
                    // that keeps only its message. Other types skip this block and use the Bitmap
                    // path below.
                    if (MimeTypeRegistry.isAddonImage(fileInfo.ext)) {
                        OutputStream outputStream = null;
                        try {
                            outputStream = ArchiveWalker.openOutput(-1L, targetPath);
                            new CommandSet((byte) 0);
                            java.lang.String sourcePath = fileInfo.path;
                            java.lang.String imageFormat = toFormat.toLowerCase(Locale.ROOT);
                            if (!AddonRegistry.image.isInstalled(null)) {
                                throw new Exception("It needs Image add-on to be installed.");
                            }
                            try {
                                Commands.convert(sourcePath, outputStream, imageFormat, false, 0, false, true);
                            } catch (Throwable th3) {
                                throw new Exception(th3.getMessage());
                            } finally {
                                IoUtils.closeStream(outputStream);
                            }
                        } finally {
                            IoUtils.closeStream(outputStream);
                        }
                        break;
                    }
                    // The Bitmap path writes quality 100 and starts from JPEG. Only WEBP with
                    // lossless support and PNG change it, so a JPEG request, or a WEBP request
                    // without lossless support, writes JPEG data.
                    OptionValues options = new OptionValues();
                    options.put(CharStringBase.QUALITY, 100);
                    Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
                    java.lang.String upperFormat = toFormat.toUpperCase(Locale.ROOT);
                    // A matching number is not enough on its own: each case checks the name again
                    // with equals, and anything that fails that check keeps JPEG.
                    switch (upperFormat.hashCode()) {
                        case 2660252:
                            if (upperFormat.equals("WEBP") && FeatureFlags.supportsLosslessWebp()) {
                                compressFormat = Bitmap.CompressFormat.WEBP_LOSSLESS;
                                break;
                            }
                            break;
                        case 79369:
                            if (upperFormat.equals("PNG")) {
                                compressFormat = Bitmap.CompressFormat.PNG;
                                break;
                            }
                            break;
                    }
                    options.put(CharStringBase.FORMAT, compressFormat);
                    ImageSource imageSource = new ImageSource(fileInfo, (byte)  1);
                    int e = ImageUtils.alphaLimit;
                    UsbHelper.getInstance();
                    // The source is loaded at its own maximum size. Only a loaded bitmap that is
                    // not recycled gets compressed. In every other case control reaches the
                    // NullPointerException below, which makes the conversion fail after the
                    // finally counts the file.
                    BitmapHolder loaded = ImageLoader.load(imageSource, imageSource.getMaxSize());
                    if (loaded != null) {
                        Bitmap bitmap = loaded.bitmap;
                        if (bitmap != null) {
                            if (!bitmap.isRecycled()) {
                                CharStringBase.compress(bitmap, ArchiveWalker.openOutput(-1L, targetPath), options);
                                break;
                            }
                        }
                    }
                    throw new NullPointerException();
                case "CBR":
                    ArchiveWalker.convertComic(fileInfo, targetPath, task.listener);
                    break;
                case "UBER":
                case "PKCS12":
                case "P12":
                case "JKS":
                case "BKS":
                    // Keystore targets pass both format names and both decoded passwords to the
                    // converter. The input and output streams are opened inline here.
                    ByteCodec2.convertKeyStore(fileInfo.openStream(0L), ArchiveWalker.openOutput(-1L, targetPath), fromFormat, toFormat, password, keyPassword);
                    break;
                default:
                    // Any other format name is treated as an archive type. The source is opened as
                    // an archive, its entries are listed, and archiveFiles packs them into the
                    // format that ArchiveDialog builds. The format and the password are stored on
                    // the task for archiveFiles to read.
                    ArchiveOptions archive = ConnectionManager.openArchive(fileInfo.path, null, true, true);
                    archive.setPassword(password);
                    ArrayList entries = archive.listEntries(fileInfo.path) ;
                    task.format = ArchiveDialog.createFormat(toFormat, fileInfo, password);
                    task.password = password;
                    archiveFiles(entries, task, false);
                    break;
            }
            // Success is decided by finding a file at targetPath afterwards, not by what the
            // branch returned. A found file is counted, reported and announced to the media index.
            FileInfo converted = ArchiveWalker.findFile(targetPath) ;
            if (converted != null) {
                incrementCounter(task, false);
                notifyFinished(taskId, task, -1, true);
                notifyAdded(converted);
                existing = converted;
            } else {
                notifyFinished(taskId, task, -1, false);
            }
        } finally {
            reportProgress(1L, task, false);
        }
        return existing;
    }


    /**
     * Maps an alias (namespace str, name str2) to an actual property (namespace str3, name str4).
     * Both names must pass the cache Pattern, which rejects them with code 102 when it finds a
     * match, and both namespaces need a registered prefix (101). Entries are keyed by prefix plus
     * name in the engine map, so prefix "a:" with "Title" becomes "a:Title". The method is
     * synchronized with getHandle, which reads the same map.
     */
    public synchronized void registerAlias(java.lang.String str, java.lang.String str2, java.lang.String str3, java.lang.String str4, AliasOptions options) throws ConfigException {
        FileFormatUtils.checkNamespace(str);
        FileFormatUtils.checkPropertyName(str2);
        FileFormatUtils.checkNamespace(str3);
        FileFormatUtils.checkPropertyName(str4);
        // Given options are rebuilt through Closer.readOptions rather than stored as passed. With
        // no options, a fresh AliasOptions is used.
        AliasOptions abProperty = options != null ? new AliasOptions(Closer.readOptions(new OptionFlags(options.options), null).options) : new AliasOptions((byte) 0);
        if (((Pattern) this.cache).matcher(str2).find() || ((Pattern) this.cache).matcher(str4).find()) {
            throw new ConfigException("Alias and actual property names must be simple", 102);
        }
        java.lang.String prefix = getNamespacePrefix(str);
        java.lang.String prefix2 = getNamespacePrefix(str3);
        if (prefix == null) {
            throw new ConfigException("Alias namespace is not registered", 101);
        } else if (prefix2 == null) {
            throw new ConfigException("Actual namespace is not registered", 101);
        } else {
            java.lang.String str5 = prefix + str2;
            // Code 4 covers two cases: the alias key already exists, or the actual key is itself
            // an alias. An alias therefore always points at a base property and never at another
            // alias.
            if (((HashMap) this.engine).containsKey(str5)) {
                throw new ConfigException("Alias is already existing", 4);
            } else if (!((HashMap) this.engine).containsKey(prefix2 + str4)) {
                ((HashMap) this.engine).put(str5, new AliasEntry(str3, prefix2, str4, abProperty));
            } else {
                throw new ConfigException("Actual property is already an alias, use the base property", 4);
            }
        }
    }


    /**
     * Extracts an archive into destDir. When the mode property is 0 it extracts into a new
     * subfolder instead, named after the file without its last extension, so photos.tar.gz gives a
     * folder photos.tar. It returns the folder used when extraction succeeds, or null. A file name
     * with no dot makes the substring below throw.
     */
    public FileInfo extract(FileInfo fileInfo, java.lang.String destDir, ArchiveSource task) throws Exception {
        java.lang.String targetDir;
        int taskId = task.counter.addAndGet(1);
        Logger.infoTagged("OPERATION", "#" + taskId + " Extract " + fileInfo);
        int mode = AppContext.parseInt(0, task.props.getProperty(RenameKeys.EXTRACT_MODE, RenameKeys.EXTRACT_MODE_DEFAULT));
        boolean deleteSource = Boolean.parseBoolean( task.props.getProperty(RenameKeys.DELETE_SOURCE, "false"));
        java.lang.String folderName = fileInfo.getFileName().substring(0, fileInfo.getFileName().lastIndexOf("."));
        if (mode == 0) {
            targetDir = createFolder(destDir, folderName, false, 755, task).path;
        } else {
            targetDir = destDir;
        }
        ArchiveOptions target = ConnectionManager.forPath(targetDir);
        // The destination folder is made when it is missing, as "extract" in an archive names one.
        FileInfo root = target.prepareCopy(targetDir, null);
        if (root != null && root.directory) {
            notifyAdded(root);
            updateProgress(task, StringUtils.joinPath(fileInfo.path, folderName), targetDir);
            java.lang.String password = task.password;
            long total = task.total;
            ArchiveOptions archive = ConnectionManager.openArchive(fileInfo.path, null, true, true);
            // The listener gets the total, the archive and the target side so it can report
            // progress and outcome for each entry under this step's number. The task password is
            // applied only when it is not empty.
            CopyProgressListener copyProgressListener = new CopyProgressListener((FileOperation) this, task, total, fileInfo, targetDir, archive, target, taskId);
            if (!StringUtils.isEmpty( password)) {
                archive.setPassword(password);
            }
            boolean extracted = archive.extract(copyProgressListener, targetDir, false, false);
            // The source is deleted only after a successful extraction with the delete option set.
            // Errors while deleting are swallowed, so the result stays the extracted folder.
            if (deleteSource && extracted) {
                try {
                    ((TagHelper) this.engine).setStatus(task, ResHelper.getString(StringResourceIds.delete_source), "");
                    Logger.debugTagged("OPERATION", "EXTRACT Source file deleted: " + fileInfo.deleteWithFlags(4));
                    notifyRemoved(fileInfo);
                    MediaHelper.removeFile(fileInfo);
                } catch (Throwable th) {
                }
            }
            return extracted ? root : null;
        }
        // Reached when the destination can't be made or is not a directory.
        notifyFinished(taskId, task, -1, false);
        return null;
    }


    public synchronized void resume(OperationService operationService, int i) {
        ((OperationQueue) this.host).resumeTask(operationService, i);
    }


    /**
     * Settles a copy onto an existing target: the choice (a conflict mode) and, in
     * {@code result}, the path to write to; FileOperation does the work.
     */
    public abstract int resolveConflict(FileInfo source, java.lang.String targetPath, ArchiveSource task, PathHolder result);

    /** Same as {@link #deleteStale}: after a synced folder copy, drops what the source no longer has. */
    public void collectEntries(ArrayList names, ArchiveOptions target, java.lang.String path, ArchiveSource task) { deleteStale(names, target, path, task); }

    /** Same as {@link #removeItem}: the existing target goes before it is written again. */
    public FileInfo createLink(FileInfo existing, ArchiveSource task, int mode) { return removeItem(existing, task, mode); }

    /** Same as {@link FileOperation#submitTask}: the task goes to the bound operation service. */
    public void finishJob(ArchiveSource task) { ((FileOperation) this).submitTask(task); }

    /** Same as {@link #resolveConflict}. */
    public int resolveTarget(FileInfo source, java.lang.String targetPath, ArchiveSource task, PathHolder result) {
        return resolveConflict(source, targetPath, task, result);
    }

    /** Same as {@link #reportProgress}. */
    public void updateProgress(long count, ArchiveSource task, boolean force) {
        reportProgress(count, task, force);
    }

    /** Shows the paths a running task works on; FileOperation does the work. */
    public abstract void updateProgress(ArchiveSource source, java.lang.String rootPath, java.lang.String childPath);

    /** Closes the exchange of a call; FileOperation does the work. */
    public abstract java.io.IOException handleClose(boolean responseDone, boolean requestDone, java.io.IOException e);

    /** Same as {@link #reportProgress}. */
    public void addProgress(long count, ArchiveSource task, boolean force) {
        reportProgress(count, task, force);
    }

    /** Same as {@link #reportProgress}. */
    public void finishStep(long count, ArchiveSource task, boolean force) {
        reportProgress(count, task, force);
    }

    /** Same as {@link #reportProgress}. */
    public void addDelay(long count, ArchiveSource task, boolean force) {
        reportProgress(count, task, force);
    }

    /** Same as {@link FileOperation#isRepeatable}: whether tasks of this kind can be grouped. */
    public static boolean isQueueable(int operation) {
        return FileOperation.isRepeatable(operation);
    }

    /** Same as {@link FileOperation#logOperationDone}. */
    public void notifyFinished(int operationId, ArchiveSource task, int conflictMode, boolean success) {
        FileOperation.logOperationDone(operationId, task, conflictMode, success);
    }

    /** Same as {@link FileOperation#logOperationDone}. */
    public void completeStep(int operationId, ArchiveSource task, int conflictMode, boolean success) {
        FileOperation.logOperationDone(operationId, task, conflictMode, success);
    }

    /** Same as {@link FileOperation#logOperationDone}. */
    public void reportResult(int operationId, ArchiveSource task, int conflictMode, boolean success) {
        FileOperation.logOperationDone(operationId, task, conflictMode, success);
    }

    /** Same as {@link FileOperation#logOperationDone}. */
    public void updateStatus(int operationId, ArchiveSource task, int conflictMode, boolean success) {
        FileOperation.logOperationDone(operationId, task, conflictMode, success);
    }

    /** Same as {@link FileOperation#logOperationDone}. */
    public void releaseTask(int operationId, ArchiveSource task, int conflictMode, boolean success) {
        FileOperation.logOperationDone(operationId, task, conflictMode, success);
    }

    /** Same as {@link FileOperation#logOperationDone}. */
    public void finishTask(int operationId, ArchiveSource task, int conflictMode, boolean success) {
        FileOperation.logOperationDone(operationId, task, conflictMode, success);
    }

    /**
     * Every long-count progress alias (the long updateProgress, addProgress, addDelay, finishStep,
     * finishEntry) ends here. It first blocks while the task is paused and applies a pending
     * reset. Then it adds count to done and decides whether to refresh the UI. A count of zero or
     * less adds nothing but can still refresh.
     */
    public void reportProgress(long count, ArchiveSource task, boolean force) {
        ServiceConnectionHandler connection = (ServiceConnectionHandler) this.context;
        // A task paused from its notification or progress dialog waits here until it is resumed.
        task.awaitResume();
        if (task.needsReset) {
            task.reset();
        }
        if (count > 0) {
            if (task.done > 0) {
                long previous = task.transferred;
                task.transferred = (previous == 0 ? count : 0) + count + previous;
            }
            task.done += count;
        }
        // Reaching a known total forces a refresh. For example, total 10, done 9 and count 1 make
        // done equal 10, so the last update is never held back by the throttle.
        if (!force) {
            long knownTotal = task.total;
            force = knownTotal > 0 && task.done == knownTotal;
        }
        long currentTimeMillis = java.lang.System.currentTimeMillis();
        // Unforced refreshes are throttled: at least 2000 ms apart when the task has a
        // notification, 600 ms otherwise. They are also suppressed once done has passed a known
        // total.
        if (force || ((task.total <= 0 || task.done <= task.total) && currentTimeMillis >= (task.lastUpdate + (task.notification != null ? 2000L : 600L)))) {
            float transferred = task.transferred;
            // The speed is bytes per millisecond times 1000, so bytes per second. Elapsed time is
            // clamped to at least 1 ms, so a call right after the start divides by 1, not 0.
            float elapsedMs = (float) Math.max(1.0f, (float) (currentTimeMillis - task.startTime));
            TagHelper tagHelper = (TagHelper) this.engine;
            long total = task.total;
            long done = task.done;
            java.lang.String title = task.title;
            ProgressDialog panel = (ProgressDialog) tagHelper.checker;
            // The dialog is only touched while it is still showing. It is retargeted to this task,
            // and its update is posted to the helper's handler instead of being run on the calling
            // thread.
            if (panel != null && !panel.dismissed) {
                panel.taskId = task.id;
                tagHelper.getHandler().post(new DelayedPostTask(tagHelper, task, panel, total, done, ((transferred / elapsedMs) * 1000.0f), title));
            }
            // The notification is refreshed only while the service connection is bound. lastUpdate
            // moves forward on every refresh, including one that touched neither the dialog nor
            // the notification.
            if (task.notification != null && connection.isBound()) {
                ((OperationQueue) this.host).updateProgress(connection.service, task);
            }
            task.lastUpdate = currentTimeMillis;
        }
    }


    /**
     * Returns false for every kind.
     */
    @Override
    public boolean checkSignature(byte[] bArr) {
        switch (this.kind) {
            case 13:
                return false;
            default:
                return false;
        }
    }


    /**
     * Both branches hand the check to a background SshAuthTask and return true at once, before any
     * result. kind 13 passes host as owner with flag 0; every other kind passes engine with flag
     * 1.
     */
    @Override
    public boolean checkNamedSignature(java.lang.String str, byte[] bArr) {
        switch (this.kind) {
            case 13:
                ((SshServerTransport) this.context).execute(ThreadPools.BACKGROUND, new SshAuthTask(this, (TaskOwner) this.host, str, bArr, (byte) 0));
                return true;
            default:
                ((SshServerTransport) this.context).execute(ThreadPools.BACKGROUND, new SshAuthTask(this, (TaskOwner) this.engine, str, bArr, (byte) 1));
                return true;
        }
    }


    /**
     * Empties the stream map under its lock, removing each stream before closing it. Close
     * failures are ignored, so every stream is still tried.
     */
    public void close() {
        synchronized (((HashMap) this.cache)) {
            Iterator it = ((HashMap) this.cache).values().iterator();
            while (it.hasNext()) {
                IInStream inVar = (IInStream) it.next();
                it.remove();
                if (inVar != null) {
                    try {
                        inVar.close();
                    } catch (Throwable th) {
                    }
                }
            }
        }
    }


    /**
     * Closes the stream for one name but leaves it in the map. Only the lookup holds the lock; the
     * close runs outside it.
     */
    public void closeStream(java.lang.String str) {
        IInStream inVar;
        synchronized (((HashMap) this.cache)) {
            inVar = (IInStream) ((HashMap) this.cache).get(str);
        }
        if (inVar != null) {
            try {
                inVar.close();
            } catch (Throwable th) {
            }
        }
    }


    /**
     * 7-Zip's password request is answered by whatever the context object returns.
     */
    @Override
    public java.lang.String cryptoGetTextPassword() throws SevenZipException {
        return ((net.sf.sevenzipjbinding.ICryptoGetTextPassword) this.context).cryptoGetTextPassword();
    }


    /**
     * Adds a new task for the paths, or offers to merge them into an existing one. Merging is
     * offered only when grouping is enabled, the call is interactive, the type can be grouped, and
     * queued tasks of the same type with state 0 or less exist. In that case a list dialog opens
     * and the method returns -1; otherwise it returns the new task id.
     */
    public int queueOrShowTasks(java.util.Set set, int type, DismissCallback dismissCallback, Command command, boolean interactive) {
        if (AppImpl.preferences.groupTasks() && interactive && isQueueable(type)) {
            OperationQueue operationQueue = (OperationQueue) this.host;

            ArrayList<ArchiveSource> candidates = new ArrayList<>();
            // Candidates are copied out under the queue lock. The dialog is then built from that
            // copy, so later changes to the queue don't show in it.
            synchronized (operationQueue.queue) {
                for (ArchiveSource candidate : (java.util.List<ArchiveSource>) operationQueue.queue) {
                    if (candidate.type == type && candidate.state <= 0) {
                        candidates.add(candidate);
                    }
                }
            }
            if (candidates.size() > 0) {

                ArrayList items = new ArrayList<>(candidates.size());
                for (ArchiveSource candidate : candidates) {
                    int id = candidate.id;
                    SpannableStringBuilder label = ShareUtils.styledLabel("#" + candidate.id, 1001, " " + ResHelper.formatItemCount(candidate.itemCounts, false));
                    StringBuilder sb = new StringBuilder();
                    for (java.lang.String path : (LinkedHashSet<java.lang.String>) candidate.paths) {
                        sb.append("* ");
                        sb.append(HubUtils.resolveDisplayPath(path, false));
                        sb.append("\n");
                    }
                    // Drops the trailing newline. A candidate with no paths gives a length of -1
                    // and substring throws.
                    int length = sb.length() - 1;
                    java.lang.String info = FeatureFlags.isModernApi() ? sb.substring(0, length) : sb.toString().substring(0, length);
                    items.add(new MenuItem2(id, null, label, info));
                }
                FileGridView handler = BaseActivity.holder;
                BaseActivity activity = AppContext.currentActivity;
                BaseActivity owner = activity == null ? null : activity;
                java.lang.String title = ResHelper.getString(StringResourceIds.mix_task);
                ListAlertDialog listViewActivity = new ListAlertDialog(owner, title, null);
                // The positive button starts a separate task for the paths. Choosing a listed task
                // goes through OperationListBinder with the same paths, type and command.
                listViewActivity.positiveListener = new NewTaskAction(this, set, type, command, (byte) 1);
                listViewActivity.setOnDismissListener(new DismissHandler(type, dismissCallback));
                listViewActivity.setItems(items, new OperationListBinder(this, candidates, set, command, type), false);
                listViewActivity.setPositiveText(ResHelper.getString(StringResourceIds.new_task));
                listViewActivity.setActionsVisible(true);
                listViewActivity.show();
                return -1;
            }
        }
        ArchiveSource task = new ArchiveSource(this, type);
        task.addPaths(set);
        // Non-interactive calls create silent tasks and skip the toast. Types 4, 3 and 10 never
        // get the toast.
        task.silent = !interactive;
        ((OperationQueue) this.host).addTask(task);
        if (interactive && type != 4 && type != 3 && type != 10) {
            Toaster.show(StringResourceIds.operation_added_to_list);
        }
        return task.id;
    }


    @Override
    public void onStart(ScannerDialog lt) {
        lt.setText("");
    }


    /**
     * Labels are replaced rather than appended, then the dialog is asked to load again.
     */
    @Override
    public void onInfo(java.lang.String str, java.lang.String str2, java.lang.String str3) {
        applyInfo(str, str2, str3, false);
        ((FileInfoDialog) this.cache).scheduleLoad();
    }


    /**
     * Merges syntax spans, found from offset i onward, into three parallel IntLists: type in host,
     * start in engine and end in cache. A negative offset is treated as 0. The instance lock
     * covers the whole merge, and a checked InterruptedException leaves through sneakyThrow.
     */
    public void fillResults(java.lang.String str, int i, boolean z, InterruptibleThread thread) {
        try {
            synchronized (this) {
                ArrayList b = ((SyntaxHighlighter) this.context).findSpans(str, Math.max(0, i), thread);
                int size = b.size();
                if (size != 0) {
                    ((IntList) this.host).ensureCapacity(size);
                    ((IntList) this.engine).ensureCapacity(size);
                    ((IntList) this.cache).ensureCapacity(size);
                    int i2;
                    // With z set, a gap as wide as the span count opens in all three lists at the
                    // index where the first span starts, and the spans fill it. Without z, writing
                    // starts at index 0.
                    if (z) {
                        i2 = findIndex(((SyntaxStyleSpan) b.get(0)).start);
                        ((IntList) this.host).insertGap(i2, size);
                        ((IntList) this.engine).insertGap(i2, size);
                        ((IntList) this.cache).insertGap(i2, size);
                    } else {
                        i2 = 0;
                    }
                    // A cancelled thread stops the merge before anything is written. Any gap
                    // already opened stays in place.
                    if (thread == null || !CancelChecks.isCancelled(thread)) {
                        Iterator it = b.iterator();
                        while (it.hasNext()) {
                            SyntaxStyleSpan d = (SyntaxStyleSpan) it.next();
                            IntList n = (IntList) this.host;
                            int i6 = n.size;
                            // Overwrite existing slots while there is room, otherwise append to all three tables
                            if (i2 < i6) {
                                // Each list is bounds-checked on its own, so lists of different
                                // lengths end in that list's index error.
                                int i5 = d.type;
                                if (i2 < i6) {
                                    ((int[]) n.items)[i2] = i5;
                                    IntList n2 = (IntList) this.engine;
                                    int i7 = d.start;
                                    if (i2 < n2.size) {
                                        ((int[]) n2.items)[i2] = i7;
                                        IntList n3 = (IntList) this.cache;
                                        int i8 = d.end;
                                        if (i2 < n3.size) {
                                            ((int[]) n3.items)[i2] = i8;
                                            i2 += 1;
                                        } else {
                                            n3.throwIndexError(i2);
                                            throw null;
                                        }
                                    } else {
                                        n2.throwIndexError(i2);
                                        throw null;
                                    }
                                } else {
                                    n.throwIndexError(i2);
                                    throw null;
                                }
                            } else {
                                ((int[]) n.items)[i2] = d.type;
                                // Past the current end, each list grows by one per span, keeping
                                // the three sizes in step.
                                n.size++;
                                IntList n4 = (IntList) this.engine;
                                ((int[]) n4.items)[i2] = d.start;
                                n4.size++;
                                IntList n5 = (IntList) this.cache;
                                ((int[]) n5.items)[i2] = d.end;
                                n5.size++;
                                i2 += 1;
                            }
                        }
                    } else {
                        throw new InterruptedException();
                    }
                }
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }


    /**
     * Gives 7-Zip a stream for a volume name. A repeated name reuses the file resolved last time,
     * which is kept in context. Every other resolution is stored there too. The result is null
     * when nothing resolves or when the engine thread was cancelled.
     */
    @Override
    public Archive$InStreamListener getListener(java.lang.String str) throws Exception {
        FileInfo fileInfo = (FileInfo) this.host;
        ArchiveFileSystemEntry archiveFileSystemEntry = (ArchiveFileSystemEntry) this.cache;
        FileInfo current = (FileInfo) this.context;
        FileInfo fileInfo2;
        if (current != null && current.path.equals(str)) {
            fileInfo2 = (FileInfo) this.context;
        } else {
            if (archiveFileSystemEntry.getEntry().path.equals(str)) {
                // The entry's own file is reused only when it has content and is not a remote file
                // whose status is "0". Otherwise the path is resolved again and the fresh file
                // replaces the entry's.
                if (archiveFileSystemEntry.getEntry().size > 0L && (!archiveFileSystemEntry.getEntry().getFileSystem().isRemote() || !"0".equals(archiveFileSystemEntry.getEntry().status))) {
                    fileInfo2 = archiveFileSystemEntry.getEntry();
                } else {
                    fileInfo2 = fileInfo.getFileSystem().resolve(str);
                    archiveFileSystemEntry.archiveFile = fileInfo2;
                }
            } else {
                // Names other than the entry's, such as further volumes, resolve against the file
                // system of the archive held in host.
                fileInfo2 = fileInfo.getFileSystem().resolve(str);
            }
            this.context = fileInfo2;
        }
        if (!CancelChecks.isCancelled((Thread) this.engine)) {
            if (fileInfo2 != null) {
                ZipArchiveStream stream = new ZipArchiveStream();
                stream.entry = archiveFileSystemEntry;
                stream.file = fileInfo2;
                return stream;
            }
            return null;
        }
        CancelHandler.onCancelled();
        return null;
    }


    /**
     * Must agree with checkNamedSignature: 13 selects password auth, every other kind selects
     * publickey.
     */
    @Override
    public java.lang.String getMethod() {
        switch (this.kind) {
            case 13:
                return "password";
            default:
                return "publickey";
        }
    }


    /**
     * PATH and NAME both answer with the same string from engine.
     */
    @Override
    public java.lang.Object getProperty(PropID propID) {
        switch (propID) {
            case PATH:
            case NAME:
                return (java.lang.String) this.engine;
            default:
                return null;
        }
    }


    // ---- moved from Call.2.java ----


  public FileInfo execute(FileAccessPolicy policy, int op, FileInfo file, String dst, ArchiveSource task, PlayerBridge lock) {
    // Runs one copy-type step of file into folder dst and returns the written entry, or null when
    // skipped or failed. Ops 1, 2, 7 and 8 get a named log line; other ops run the same code
    // without one. The order is: work out the target name, resolve any conflict, then either
    // recreate a folder and walk its children, or copy directly and fall back to streaming with up
    // to five tries. Errors leave unchecked through rethrowUnchecked.
    try {
      int opId = task.counter.addAndGet(1);
      switch (op)
      {
        case 1:
        {
          Logger3.i("OPERATION", "#" + opId
              + " COPY \u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\n\t\tSRC: "
              + file + "\n\t\tDST: " + dst);
          break;
        }
        case 2:
        {
          Logger3.i("OPERATION", "#" + opId
              + " MOVE \u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\n\t\tSRC: "
              + file + "\n\t\tDST: " + dst);
          break;
        }
        case 7:
        {
          Logger3.i("OPERATION", "#" + opId
              + " ENCRYPT \u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\n\t\tSRC: "
              + file + "\n\t\tDST: " + dst);
          break;
        }
        case 8:
        {
          Logger3.i("OPERATION", "#" + opId
              + " DECRYPT \u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\n\t\tSRC: "
              + file + "\n\t\tDST: " + dst);
          break;
        }
      }

      // A task mode of 1 turns off both the encrypt/decrypt naming below and deleting the source
      // afterwards.
      final int opType = task.mode;
      final String opArg;
      final byte[] encryptKey;

      if (task.options != null) {
        // The "encrypt" option holds "true" to encrypt or "false" to decrypt. Any other value, or
        // no options at all, means a plain copy with no key.
        opArg = task.options.getProperty("encrypt");
      } else
        opArg = null;

      // Folders keep their raw fileName; files use getFileName.
      String srcName = file.isDirectory() ? file.fileName : file.getFileName();

      if (opType != 1 && opArg != null)
      {

        final boolean encryptFilename = Boolean.parseBoolean(task.options.getProperty("filename", "false"));
        final String ext = task.options.getProperty("extension");
        final String shortName = file.getBaseName();

        if ("true".equals(opArg))
        {
          encryptKey = HubUtils.base64Decode(11, task.options.getProperty("key"));
          if (encryptFilename) {
            // The first 16 key bytes encrypt the name when the "filename" option is set. The
            // extension is added after that, so a.jpg with extension enc and no name encryption
            // becomes a.jpg.enc.
            srcName = NameCipher.encryptString(srcName, ByteArrays.prefix(16, encryptKey));
          }
          srcName += ("." + ext);
        }
        else if ("false".equals(opArg))
        {
          encryptKey = HubUtils.base64Decode(11, task.options.getProperty("key"));
          // Cuts as many characters as the extension has and adds "zip", so b.ozip with extension
          // ozip becomes b.zip. A null extension counts as the four characters of "null".
          if (file.getFileName().endsWith(".ozip")) {
            srcName = file.getFileName().substring(0, file.getFileName().length() - ("" + ext).length()).concat("zip");
          } else if (file.getFileName().endsWith("." + ext)) {
            srcName = file.getFileName().substring(0, file.getFileName().length() - ("" + ext).length() - 1);
          } else {
            // Otherwise a base name ending in ".enc" drops it and takes the file's own extension
            // back: a.enc with extension jpg becomes a.jpg. Names matching none of these keep the
            // raw name.
            final int index = shortName.lastIndexOf(".enc");
            if (index >= 0)
              if (index >= shortName.length() - 4)
                srcName = shortName.substring(0, index).concat(!StringUtils.isBlank(file.extension) ? ("." + file.extension) : "");
          }

          // The name is decrypted after the suffix is removed, so the cipher sees only the
          // encrypted part.
          if (encryptFilename) {
            srcName = NameCipher.decryptString(srcName, ByteArrays.prefix(16, encryptKey));
          }
        }
        else
        {
          encryptKey = null;
        }
      }
      else
      {
        encryptKey = null;
      }

      // Drop the query part from names of web sources
      if (file.path.startsWith("http")) {
        // A '?' at index 0 is kept, since cutting there would leave an empty name.
        int index = srcName.indexOf('?');
        if (index > 0) {
          srcName = srcName.substring(0, index);
        }
        srcName = StringUtils.sanitizePath(srcName);
      }
      final String navigatorPath = StringUtils2.combinePath(dst, srcName);

      updateProgress(task, file.path, navigatorPath);

      // Excluded names still add their whole size to progress so totals stay consistent, and they
      // are reported as not done.
      if (shouldSkip(task, file.extension, file.isFile()))
      {
        addDelay(file.size, task, false);
        completeStep(opId, task, -1, false);
        return null;
      }

      int rslt;
      PathHolder stamp = new PathHolder();

      // Restricted paths skip conflict resolution and use the target path as it is, with result 2.
      // Result 2 later turns on the overwrite flag passed to copyEntry and copyStream.
      if (policy.isRestrictedPath)
      {
        rslt = 2;
        stamp.path = navigatorPath;
      }
      else
      {
        rslt = resolveTarget(file, navigatorPath, task, stamp);
      }

      String path = stamp.path;
      // just skip if needed
      if (StringUtils.isBlank(path)) {
        addDelay(file.size, task, false);
        completeStep(opId, task, rslt, true);
        return null;
      }

      if (rslt == 2 && !file.isFile()) {
        ConnectionManager.evictIfIdle(path);
      }

      FileInfo entry = null;
      final ArchiveOptions src = file.getParent();
      final ArchiveOptions dest = ConnectionManager.get(path);

      // Folders are rebuilt and walked entry by entry when encrypting or decrypting, when the task
      // is recursive, or when the policy can't write. Otherwise a folder goes to the direct copy
      // below as a single unit.
      if (file.isDirectory() && (opArg != null || task.isRecursive() || !policy.canWrite))
      {
        Logger3.d("OPERATION", "COPY", "DIR START  \u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500");
        // With result 2, an existing target folder is reused and only its time is set. Otherwise a
        // unique name is created and counted. Time failures are only logged, and a source time of
        // 0 or less is replaced by the current time.
        if (rslt == 2 && (entry = dest.findEntry(path)) != null) {
          if (dest.preservesTime()) {
            try {
              dest.setTimestamp(entry, file.timestamp > 0 ? file.timestamp : System.currentTimeMillis(), false, false);
            } catch (Throwable t) {
              Logger3.w("OPERATION", "TIMESTAMP1", StringUtils.stackTraceOf(t));
            }
          }
        } else {
          final String orderedPath = StringUtils.uniqueName(path, false, false);
          entry = createTarget(dst, orderedPath, true, 755, task);
          // The path is rebuilt from the name actually created, which can differ from the
          // requested one.
          path = StringUtils2.combinePath(dst, entry.fileName);
          if (dest.preservesTime()) {
            try {
              dest.setTimestamp(entry, file.timestamp > 0 ? file.timestamp : System.currentTimeMillis(), false, false);
            } catch (Throwable t) {
              Logger3.w("OPERATION", "TIMESTAMP2", StringUtils.stackTraceOf(t));
            }
          }
          incrementCounter(task, true);
        }

        notifyDone(entry);

        final ArchiveOptions jarOpts = ConnectionManager.resolve(file.path, null, true, true);

        ArrayList<FileInfo> children = new ArrayList<FileInfo>();
        // FileSearchTask runs this same logic for each child and collects their names. deleteStale
        // uses those names when the task is recursive.
        jarOpts.walk(file.path, new FileSearchTask((FileOperation) this, path, dest, op, task, lock, dst, children));

        // The lock links source and target only when the status lookup on the source path finds
        // nothing.
        if (lock != null && jarOpts.findStatus(file.path, new StatusFlag((byte) 4)) == null) {
          lock.linkIfChanged(file, entry);
        }

        if (task.isRecursive())
          collectEntries(children, dest, path, task);

        Logger3.d("OPERATION", "COPY", "DIR END  \u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500");
        addDelay(file.size, task, false);
        completeStep(opId, task, rslt, true);

        return entry;

      } else
      {

        try
        {
          // Direct copy runs when the policy can write and the item is a file, or no encryption is
          // involved. It reports bytes through ByteProgressListener, and any shortfall against
          // file.size is added afterwards, so the file counts its whole size.
          if (policy.canWrite && (file.isFile() || opArg == null))
          {
            Logger3.log("OPERATION", "DIRECT COPY");

            try {
              final long beginTime = task.bytesDone;
              entry = src.copyEntry(file, path, rslt == 2, new ByteProgressListener((FileOperation) this, task, (byte) 0), task.options);
              long currentDuration = task.bytesDone - beginTime;
              if (currentDuration < file.size)
                // count the part of the size the copy did not report
                addDelay(file.size - currentDuration, task, false);
            } catch (Throwable t) {
              Logger3.e("OPERATION", "DIRECT_COPY", StringUtils.stackTraceOf(t));
              // Non-strict files rethrow the failure. Strict files turn off canWrite on the shared
              // policy, so this file and later calls with the same policy go through the streaming
              // path.
              if (!file.strict)
                throw t;
              policy.canWrite = false;
            }
          }

          if (entry == null)
          {
            Logger3.d("OPERATION", "OH:", "default");
            if (task.options == null)
              task.options = new Properties();
            // The source time goes into the options as "modified" so the destination can apply it.
            // A temp name, when set, is applied to both sides before streaming.
            task.options.setProperty("modified", file.timestamp + "");

            if (!StringUtils.isBlank(task.tempName))
            {
              src.setName(task.tempName);
              dest.setName(task.tempName);
            }

            final AtomicBoolean isAlive = new AtomicBoolean(true);

            // Async reading is used when the policy is writable or a key is involved.
            boolean asyncMode = policy.writable || opArg != null;

            AtomicInteger retry = new AtomicInteger(1);
            // give up after five attempts
            RETRY:
              while (true) {
                // retry starts at 1 and the loop ends once it passes 5, so there are at most five
                // attempts. After the fifth failed retry, entry stays null and the step is
                // reported as failed.
                if (retry.get() > 5)
                  break;

                if (retry.get() > 1)
                  Logger3.log("OPERATION", "retry: " + retry.get());

                try
                {
                  final long beginTime = task.bytesDone;
                  // When the source is open and the result is not 2, an existing target's size is
                  // passed to copyStream as the starting size; otherwise 0 is passed.
                  final FileInfo origin = src.isOpen() && rslt != 2 ? dest.findEntry(path) : null;
                  StreamFetcher src2 = new StreamFetcher(new CachedStreamSource(src,
                      file, asyncMode, dest, retry, task, encryptKey));
                  ProgressListener progress = new StreamCopyProgressListener(this, task, isAlive);
                  progress.isImage = (file.flags == 16384L);
                  progress.filePath = file.path;
                  progress.thumbTag = file.getThumbTag();

                  // When overwriting on a destination that needs it, the existing target is
                  // removed through removeItem before the new copy is written.
                  if (rslt == 2 && dest.needsLink()) {
                    if (stamp.existing != null)
                      createLink(stamp.existing, task, 0);
                  }

                  try {
                    entry = dest.copyStream(src2, origin != null ? origin.size : 0, path, progress, task.options,
                        rslt == 2);
                  } catch (Exception ex) {
                    // a missing file is retried once when the destination folder exists
                    if (!(ex instanceof FileNotFoundException) || dest.lookupEntry(dst, null) == null)
                      throw ex;
                    entry = dest.copyStream(src2, origin != null ? origin.size : 0, path, progress, task.options,
                        rslt == 2);
                  }

                  long currentDuration = task.bytesDone - beginTime;
                  if (currentDuration < file.size)
                    // count the part of the size the copy did not report
                    addDelay(file.size - currentDuration, task, false);

                  break RETRY;
                } catch (Exception ex) {
                  // Only ResumableInputException on a network source or destination is retried.
                  // Anything else is rethrown, and a cancelled task ends with
                  // InterruptedException.
                  if (!(ex instanceof ResumableInputException))
                    throw ex;
                  if (task.isCancelled())
                    throw new InterruptedException();
                  if (!(src instanceof NetFileSystem) && !(dest instanceof NetFileSystem))
                    throw ex;
                  try {
                    // Waits 3 seconds. The old progress listener is then marked dead through
                    // isAlive so it stops counting.
                    Thread.sleep(3000);
                  } catch (Throwable ignored) {
                    // waiting is best effort
                  }
                  // Within the same open archive, a non-overwrite retry switches the result to 1.
                  if (src.isOpen() && (ArchiveOptions.sameArchive(dest)) && rslt != 2) {
                    rslt = 1;
                  }
                  isAlive.set(false);
                  retry.getAndIncrement();
                }
              }

          }

          if (entry != null)
          {
            incrementCounter(task, entry.isFile());

            boolean deleteSource = false;
            // Sources are deleted only when the mode is not 1 and the delete option is set, and
            // only for ops 7 and 8. A move (op 2) always removes its source once the copy exists.
            if (opType != 1)
              if (task.options != null)
                deleteSource = Boolean
                .parseBoolean(task.options.getProperty(RenameKeys.DELETE_SOURCE, "false"));

            if (deleteSource && (op == 7 || op == 8))
            {
              Logger3.log("OPERATION", "ENCRYPT Source file deleted: " + file.describe(2));
              removeSource(file);
              MediaHelper.removeMedia(file);
            }
            // A move removes each source once its copy is written.
            if (op == 2)
            {
              removeSource(file);
            }
            notifyDone(entry);
            if (lock != null)
            {
              lock.linkIfChanged(file, entry);
            }
            if (op == 1)
            {
              // Only plain copies are recorded for the recycle or undo list.
              recordToRecycle(dest, entry.path, task, entry, null);
            }
            completeStep(opId, task, rslt, true);
            return entry;
          }

          completeStep(opId, task, rslt, false);
          return null;
        } catch (Throwable ex) {
          // On a local policy, a failure after the target appeared still reports success and
          // announces the target. It is returned only when the error counts as recoverable;
          // otherwise the wrapped error is thrown.
          if (policy.isLocal)
          {
            FileInfo existing = dest.findEntry(path);
            if (existing != null)
            {
              notifyDone(existing);
              completeStep(opId, task, rslt, true);
              if (ErrorChecks.isRecoverable(ex))
                return existing;
            }
          }
          throw ViewUtils.wrapError(ex);
        }
      }
    } catch (Throwable undeclared) {
      throw rethrowUnchecked(undeclared);
    }
  }

  /**
   * Does nothing when the queue has no pending tasks. With a connected service, the notification
   * is refreshed and the task submitted. Otherwise a SharedHolder holding the task becomes the
   * connection listener and the service is launched.
   */
  public void dispatch(ArchiveSource task) {
    ServiceConnectionHandler pending = (ServiceConnectionHandler) context;
    if (((OperationQueue) host).getPendingCount() > 0) {

      if (pending.isConnected()) {
        updateStatus(task, false);
        finishJob(task);
      } else {
        pending.listener = new SharedHolder(this, task, false, (byte) 24);
        MixServiceBase.launch(OperationService.class, null, pending);
      }

    }
  }

  /**
   * The sum of two deque sizes, read under the instance lock.
   */
  public synchronized int getTaskCount() {
    return ((CertificateDeque) engine).size() + ((CertificateDeque) cache).size();
  }

    // ---- moved from Call.3.java ----


    public void showNotification(final ArchiveSource task, boolean bool) {
        // Posts the ongoing notification and keeps it in cache. Reposting under the same fixed id
        // replaces the one already shown.
        ArchiveSource obj = task;
        if (!bool) {
            // Unless forced, nothing happens when a notification already exists or the service
            // isn't connected.
            if (this.cache != null || !((ServiceConnectionHandler) this.context).isConnected()) {
                return;
            }
            // When the given task isn't running, the queue is searched under its lock for the
            // first running task. With none found and no task count, no notification is posted.
            if (task == null || task.finished || !task.isRunning()) {
                synchronized (((OperationQueue) this.host).queue) {
                    obj = null;
                    final Iterator iterator = ((OperationQueue) this.host).queue.iterator();
                    while (iterator.hasNext()) {
                        final ArchiveSource o = (ArchiveSource) iterator.next();
                        if (o == null || o.finished || !o.isRunning()) {
                            continue;
                        }
                        obj = o;
                        break;
                    }
                }
            }
            if (obj == null && ((OperationQueue) this.host).getTaskCount() <= 0) {
                return;
            }
        }
        Logger3.debugTagged("OPERATION", "Create ongoing notification…");
        final java.lang.String string2 = ResHelper.getString(StringResourceIds.ongoing);
        final Intent intent = new Intent(((ServiceConnectionHandler) this.context).service, (Class<?>) BrowseActivity.class);
        intent.setPackage(AppContext.getPackageName());
        this.cache = NotificationHelper.buildNotification(((ServiceConnectionHandler) this.context).service, DrawableIds.notification_mix, string2, "FenbeMex", string2, null, false, true, false, PendingIntent.getActivity(((ServiceConnectionHandler) this.context).service, 987654321, intent, ViewUtils.pendingFlags(0)), 0, true, false, "CH_COMMON");
        NotificationHelper.postNotification(((ServiceConnectionHandler) this.context).service, 987654321, this.cache, FeatureFlags.isEnabled() ? 1 : 0);
    }

    /**
     * Updates the helper's item. Folders also have an idle connection for their path evicted.
     */
    public void afterFile(final FileInfo fileInfo) {
        final TagHelper helper = (TagHelper) this.engine;
        helper.mapItem(fileInfo);
        if (!fileInfo.isFile()) {
            ConnectionManager.evictIfIdle(fileInfo.path);
        }
    }

    /** Same as {@link #startTask(FileInfo, FileInfo, ArchiveSource)}. */
    public boolean execute(final FileInfo fileInfo, final FileInfo fileInfo2, final ArchiveSource archiveSource) { return startTask(fileInfo, fileInfo2, archiveSource); }

    /**
     * Asks the user about a clash between two files. Both are stored on the helper, and a
     * BackgroundTask is posted with a ResultCallback2 that receives the answer. It returns true
     * once posted.
     */
    public boolean startTask(final FileInfo fileInfo, final FileInfo fileInfo2, final ArchiveSource archiveSource) {
        final TagHelper engine = (TagHelper) this.engine;
        final int mode = archiveSource.mode;
        final ResultCallback2 resultCallback2 = new ResultCallback2(this, fileInfo, archiveSource, (byte) 14);
        final OptionDialog ref = (OptionDialog) engine.authenticator;
        // If the dialog's activity is closing, this returns false with nothing posted and
        // the asked files unchanged.
        if (ref != null && ref.activity.isFinishing()) {
            return false;
        }
        engine.conflictFiles = new FileInfo[] { fileInfo, fileInfo2 };
        engine.getHandler().post(new BackgroundTask(engine, mode, fileInfo, fileInfo2, resultCallback2));
        return true;
    }

    /**
     * Reads one resource chunk header and its fields, then moves the buffer to the end of the chunk.
     */
    public BaseServerConfig readChunk() {
        // Reads a 16-bit type, a second 16-bit field and a 32-bit size from position n, all
        // unsigned. Every branch ends by seeking to n plus the second field, so n = 100 with 28
        // leaves the buffer at 128, whatever the branch read.
        final ByteBuffer byteBuffer = (ByteBuffer) this.host;
        final long n = byteBuffer.position();
        final int unsignedShort = byteBuffer.getShort() & 0xffff;
        final int unsignedShort2 = byteBuffer.getShort() & 0xffff;
        final int unsignedInt = (int)(byteBuffer.getInt() & 0xFFFFFFFFL);
        // Types 0 and 516 read no fields and become a plain ServerConfig.
        if (unsignedShort != 0) {
            // Type 1 reads stringCount, flags and stringsStart and skips two other ints.
            if (unsignedShort == 1) {
                final TableHeader tableHeader = new TableHeader(unsignedInt, 1, unsignedShort2);
                tableHeader.stringCount = ColorUtils.toUnsignedInt(byteBuffer.getInt() & 0xFFFFFFFFL);
                ColorUtils.toUnsignedInt(byteBuffer.getInt() & 0xFFFFFFFFL);
                tableHeader.flags = (int) (byteBuffer.getInt() & 0xFFFFFFFFL);
                tableHeader.stringsStart = byteBuffer.getInt() & 0xFFFFFFFFL;
                byteBuffer.getInt();
                BufferHelper.seekTo(byteBuffer, n + unsignedShort2);
                return tableHeader;
            }
            if (unsignedShort == 2) {
                final TableHeader linkChunk = new TableHeader(unsignedInt, 2, unsignedShort2);
                linkChunk.packageCount = (int)(byteBuffer.getInt() & 0xFFFFFFFFL);
                BufferHelper.seekTo(byteBuffer, n + unsignedShort2);
                return linkChunk;
            }
            // Types 512 to 515 have typed headers. Any other type throws OperationException with
            // the type in hex.
            switch (unsignedShort) {
                case 512: {
                    final PackageHeader nameChunk = new PackageHeader(unsignedInt, 512, unsignedShort2);
                    nameChunk.id = (int)(byteBuffer.getInt() & 0xFFFFFFFFL);
                    final Charset charset = Encodings.DEFAULT;
                    final StringBuilder builder = new StringBuilder(128);
                    // The name is 128 two-byte chars, cut at the first zero char.
                    for (int i = 0; i < 128; i++) {
                        builder.append(byteBuffer.getChar());
                    }
                    java.lang.String name = builder.toString();
                    // The name is a fixed 128-char field padded with zeros
                    for (int i = 0; i < name.length(); i++) {
                        if (name.charAt(i) == '\0') {
                            name = name.substring(0, i);
                            break;
                        }
                    }
                    nameChunk.name = name;
                    nameChunk.typeStringsOffset = ColorUtils.toUnsignedInt(byteBuffer.getInt() & 0xFFFFFFFFL);
                    ColorUtils.toUnsignedInt(byteBuffer.getInt() & 0xFFFFFFFFL);
                    nameChunk.keyStringsOffset = ColorUtils.toUnsignedInt(byteBuffer.getInt() & 0xFFFFFFFFL);
                    ColorUtils.toUnsignedInt(byteBuffer.getInt() & 0xFFFFFFFFL);
                    BufferHelper.seekTo(byteBuffer, n + unsignedShort2);
                    return nameChunk;
                }
                case 513: {
                    final TypeHeader segment = new TypeHeader(unsignedInt, 513, unsignedShort2);
                    // The id is the low byte. The following byte and short are skipped.
                    segment.id = (byte) (short) (byteBuffer.get() & 0xff);
                    byteBuffer.get();
                    byteBuffer.getShort();
                    segment.entryCount = ColorUtils.toUnsignedInt(byteBuffer.getInt() & 0xFFFFFFFFL);
                    segment.entriesStart = ColorUtils.toUnsignedInt(byteBuffer.getInt() & 0xFFFFFFFFL);
                    final long configStart = byteBuffer.position();
                    final ResConfig config = new ResConfig();
                    // The config starts with its own size. Fields are read up to the SDK version
                    // and the bytes after it, 32 bytes in all. The remainder is skipped, so a
                    // config of size 64 skips 32 more bytes.
                    final long configSize = 0xFFFFFFFFL & byteBuffer.getInt();
                    byteBuffer.getShort();
                    byteBuffer.getShort();
                    final byte[] language = new byte[2];
                    byteBuffer.get(language);
                    // Language and country are two bytes each, with zero bytes removed, so an
                    // empty code becomes "".
                    config.language = new java.lang.String(language).replace("\0", "");
                    final byte[] country = new byte[2];
                    byteBuffer.get(country);
                    config.country = new java.lang.String(country).replace("\0", "");
                    byteBuffer.get();
                    byteBuffer.get();
                    config.density = (short) (byteBuffer.getShort() & 0xffff);
                    byteBuffer.get();
                    byteBuffer.get();
                    byteBuffer.get();
                    byteBuffer.get();
                    byteBuffer.getShort();
                    byteBuffer.getShort();
                    config.sdkVersion = (char) (0xffff & byteBuffer.getShort());
                    byteBuffer.getShort();
                    byteBuffer.get();
                    byteBuffer.get();
                    byteBuffer.get();
                    byteBuffer.get();
                    // Skip whatever part of the config was not read
                    final int remaining = (int) (configSize - (byteBuffer.position() - configStart));
                    byteBuffer.position(byteBuffer.position() + remaining);
                    segment.config = config;
                    BufferHelper.seekTo(byteBuffer, n + unsignedShort2);
                    return segment;
                }
                case 514: {
                    final TypeSpecHeader sizedEntry = new TypeSpecHeader(unsignedInt, 514, unsignedShort2);
                    sizedEntry.id = (byte) (short) (byteBuffer.get() & 0xff);
                    byteBuffer.get();
                    byteBuffer.getShort();
                    sizedEntry.entryCount = ColorUtils.toUnsignedInt(byteBuffer.getInt() & 0xFFFFFFFFL);
                    BufferHelper.seekTo(byteBuffer, n + unsignedShort2);
                    return sizedEntry;
                }
                case 515: {
                    final LibraryHeader sizedPoint = new LibraryHeader(unsignedInt, 515, unsignedShort2);
                    sizedPoint.count = ColorUtils.toUnsignedInt(byteBuffer.getInt() & 0xFFFFFFFFL);
                    BufferHelper.seekTo(byteBuffer, n + unsignedShort2);
                    return sizedPoint;
                }
                case 516:
                    break;
                default: {
                    final java.lang.String hex = IntFormatter.appendHex(unsignedShort, new StringBuilder("Unexpected chunk Type: 0x"));
                    throw new OperationException(hex);
                }
            }
        }
        BufferHelper.seekTo(byteBuffer, n + unsignedShort2);
        return new ServerConfig(unsignedInt, 0, unsignedShort2);
    }

    /**
     * Deletes the entries of the destination folder whose names are not in the given list.
     */
    public void deleteStale(final ArrayList list, final ArchiveOptions fileNode, final java.lang.String s, final ArchiveSource archiveSource) {
        // Errors here, cancellation included, are only logged, so a failed cleanup never fails the
        // copy that triggered it.
        int i = 0;
        try {
            if (archiveSource.isCancelled()) {
                throw new InterruptedException();
            }
            Logger3.debugFormat("OPERATION", "SYNC", "Deleting dst files…");
            final ArrayList list2 = new ArrayList();
            final ArrayList listChildren = fileNode.listChildren(s);
            final int size = listChildren.size();
            while (i < size) {
                final FileInfo fileInfo = (FileInfo) listChildren.get(i);
                ++i;
                // Children are matched by getFileName against the collected names. Only the ones
                // missing from the list are deleted, in one deleteAll call.
                if (!list.contains(fileInfo.getFileName())) {
                    list2.add(fileInfo);
                }
            }
            if (list2.size() > 0) {
                this.updateProgress(archiveSource, s, null);
                fileNode.deleteAll(list2, new DispatchTask6(this, (byte)10));
            }
            Logger3.debugTagged("OPERATION", "Done \u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500");
        }
        catch (final Exception ex) {
            Logger3.errorFormat("OPERATION", "SYNCING FAILED", StringUtils2.stackTrace(ex));
        }
    }

    /**
     * Renames one item using the task's rename properties and returns the renamed item, or null.
     * Excluded items and blank new names count one unit and return null without a finish report.
     */
    public FileInfo renameItem(final FileInfo fileInfo, final ArchiveSource archiveSource) {
        FileInfo createItem = fileInfo;
        if (this.shouldSkip(archiveSource, fileInfo.displayName, fileInfo.isFile())) {
            this.addProgress(1L, archiveSource, false);
            return null;
        }
        final boolean equals = archiveSource.properties.getProperty(RenameKeys.KEY_NUMBERING, "false").equals("true");
        final boolean equals2 = archiveSource.properties.getProperty(RenameKeys.KEY_KEEP_EXTENSION, "false").equals("true");
        final int parseInt = Integer.parseInt(archiveSource.properties.getProperty(RenameKeys.KEY_MODE, RenameKeys.DEFAULT_MODE));
        final int intConfig = AppContext.parseOr(-1, archiveSource.properties.getProperty(RenameKeys.KEY_START_NUMBER, "1"));
        // One numbering counter is shared by every file of the task and created on first use from
        // the start number. Numbers therefore keep running across files.
        AtomicInteger renameCounter = archiveSource.renameCounter;
        if (renameCounter == null) {
            renameCounter = new AtomicInteger(intConfig);
            archiveSource.renameCounter = renameCounter;
        }
        final java.lang.String buildNewName = RenameHelper.buildNewName(fileInfo, equals, equals2, renameCounter, archiveSource.properties, parseInt);
        if (StringUtils2.isBlank(buildNewName)) {
            this.addProgress(1L, archiveSource, false);
            return null;
        }
        final int incrementAndGet = archiveSource.counter.addAndGet(1);
        Logger3.infoTagged("OPERATION", "#" + incrementAndGet + " RENAME " + fileInfo + " to " + buildNewName);
        // The new name replaces only the last part of the full path.
        java.lang.String replaceName = StringUtils2.replaceName(fileInfo.getFullPath(), buildNewName);
        this.updateProgress(archiveSource, fileInfo.path, replaceName);
        if (!fileInfo.path.equals(replaceName)) {
            final java.lang.String property = archiveSource.properties.getProperty(RenameKeys.KEY_SEPARATOR, null);
            final boolean boolean1 = Boolean.parseBoolean(archiveSource.properties.getProperty(RenameKeys.KEY_SKIP_EXISTING, "false"));
            if (equals) {
                if (archiveSource.resolveCounter == null) {
                    archiveSource.resolveCounter = new AtomicInteger(intConfig);
                }
                final boolean equals3 = "1".equals(archiveSource.properties.getProperty("uppercase", "0"));
                final boolean equals4 = "1".equals(archiveSource.properties.getProperty("lowercase", "0"));
                final boolean equals5 = "1".equals(archiveSource.properties.getProperty("capitalize", "0"));
                // A pure case change keeps its name as it is
                if (!fileInfo.path.equalsIgnoreCase(replaceName) || !equals3 && !equals4 && !equals5) {
                    // With numbering on, name clashes are resolved using a second task-wide
                    // counter. Resolution is skipped only when the names differ in case alone and
                    // a case option is set, so a pure case change keeps its name.
                    replaceName = fileInfo.getNode().resolveName(fileInfo.isRecursive(), replaceName, property, archiveSource.resolveCounter, parseInt == 1, boolean1);
                }
            }
            else if (!fileInfo.path.equalsIgnoreCase(replaceName)) {
                // Without numbering, a clash is resolved with a fresh counter starting at 1. A
                // change of case alone skips resolution.
                replaceName = fileInfo.getNode().resolveName(fileInfo.isRecursive(), replaceName, property, new AtomicInteger(1), false, boolean1);
            }
            if (StringUtils2.isBlank(replaceName)) {
                this.addProgress(1L, archiveSource, false);
                return null;
            }
            createItem = fileInfo.getNode().createItem(fileInfo, StringUtils2.normalize(replaceName, false, false));
            // The old path and name are recorded with the new item so the rename can be found in
            // the recycle records.
            this.recordToRecycle(fileInfo.getNode(), fileInfo.path, archiveSource, createItem, fileInfo.fileName);
        }
        if (createItem != null) {
            this.incrementCounter(archiveSource, createItem.isRecursive());
            this.afterFile(fileInfo);
            this.markRenamed(createItem);
            // A result whose path matches the old one, ignoring case, falls through to the
            // not-done report below, even when the item was created.
            if (!fileInfo.path.equalsIgnoreCase(createItem.path)) {
                this.addProgress(1L, archiveSource, false);
                this.releaseTask(incrementAndGet, archiveSource, -1, true);
                final HashMap tasks = DuplicatesService.tasks;
                // getDimensions gives three numbers: the finder's task id, a group key, and the
                // entry. Group key 0 means every group is searched.
                final int[] dimensions = MediaHelper.getDimensions(fileInfo);
                if (dimensions != null) {
                    final int n = dimensions[0];
                    final int n2 = dimensions[1];
                    final int n3 = dimensions[2];
                    final DuplicateFinder task = DuplicatesService.getTask(n);
                    if (task != null) {
                        synchronized (task.hashGroups) {
                            final LinkedHashMap groups = task.hashGroups;
                            // Scanning stops at the first group where replaceEntry succeeds, or as
                            // soon as the finder is interrupted.
                            if (n2 == 0) {
                                final Iterator iterator = groups.values().iterator();
                                while (iterator.hasNext()) {
                                    final java.util.Set set = (java.util.Set) iterator.next();
                                    if (task.interrupted) {
                                        break;
                                    }
                                    if (!task.replaceEntry(set, n3, createItem)) {
                                        continue;
                                    }
                                    return createItem;
                                }
                            }
                            else {
                                final java.util.Set set2 = (java.util.Set) groups.get(n2);
                                if (set2 != null) {
                                    task.replaceEntry(set2, n3, createItem);
                                }
                            }
                        }
                    }
                }
                return createItem;
            }
        }
        this.addProgress(1L, archiveSource, false);
        this.releaseTask(incrementAndGet, archiveSource, -1, false);
        return null;
    }

    /**
     * Reads the alias map under the same lock as registerAlias.
     */
    public synchronized Handle getHandle(final java.lang.String key) {
        return ((HashMap<java.lang.String, Handle>)this.engine).get(key);
    }

    /** Stops the task (see OperationQueue.cancelTask) and takes it out of the queue. */
    public void cancel(final ArchiveSource task) {
        ((OperationQueue) this.host).cancelTask(task.id);
        // The task is cancelled first and then removed from the queue under the queue lock.
        removeTask(task);
    }

    /** Same as {@link #removeTask}: the job leaves the queue. */
    public void releaseTask(FileJob task) { removeTask((ArchiveSource) task); }

    public void removeTask(final ArchiveSource o) {
        synchronized (((OperationQueue)this.host).queue) {
            ((OperationQueue)this.host).queue.remove(o);
        }
    }

    /**
     * Cancelled tasks get no UI. Otherwise the helper is prepared for the task.
     */
    public void initTask(final ArchiveSource archiveSource) {
        final TagHelper engine = (TagHelper) this.engine;
        if (archiveSource.isCancelled()) {
            return;
        }
        engine.prepareTask(archiveSource, true);
        // Tasks that already have progress get their paths shown again and their current done and
        // total posted with speed 0. finished switches the dialog to indeterminate.
        if (archiveSource.hasProgress) {
            this.updateProgress(archiveSource, archiveSource.rootPath, archiveSource.childPath);
            final long doneBytes = archiveSource.done;
            final long totalBytes = archiveSource.total;
            final java.lang.String label = archiveSource.label;
            final ProgressDialog progressDialog = (ProgressDialog) engine.checker;
            if (progressDialog != null) {
                if (!progressDialog.dismissed) {
                    progressDialog.indeterminate = archiveSource.finished;
                    engine.getHandler().post(new DelayedPostTask(engine, archiveSource, progressDialog, totalBytes, doneBytes, 0.0F, label));
                }
            }
        }
    }

    /**
     * Copies a batch with one number and one finish listener. The list must not be empty, because
     * its first entry names the step. When b is set, each source is removed afterwards with mode
     * 0.
     */
    public void copyItems(final ArchiveOptions fileNode, final boolean b, final ArrayList list, final ArchiveSource archiveSource) {
        final int counter = archiveSource.counter.addAndGet(1);
        Logger3.infoTagged("OPERATION", StringHelper.builderWithInt("#", counter, " COPY TO ").append(archiveSource.destination).toString());
        final FileInfo genericInfo = (FileInfo) list.get(0);
        this.updateProgress(archiveSource, genericInfo.path, archiveSource.destination);
        fileNode.copyAll(list, archiveSource.destination, new FileOperationListener((FileOperation) this, genericInfo, archiveSource, fileNode, counter));
        if (b) {
            final int size = list.size();
            int i = 0;
            while (i < size) {
                final FileInfo fileInfo = (FileInfo) list.get(i);
                ++i;
                this.removeItem(fileInfo, archiveSource, 0);
            }
        }
    }

    /**
     * Deletes one item and returns it on success, or null. Mode 1 moves folders into the recycle
     * folder; every other case goes through node.transfer with the mode. Errors leave unchecked
     * through rethrow.
     */
    public FileInfo removeItem(final FileInfo fileInfo, final ArchiveSource archiveSource, final int n) {
        try {
            if (archiveSource.isCancelled()) {
                TaskState.checkCancelled();
                return null;
            }
            final int incrementAndGet = archiveSource.counter.addAndGet(1);
            Logger3.infoTagged("OPERATION", "#" + incrementAndGet + " DELETE " + fileInfo);
            this.updateProgress(archiveSource, fileInfo.path, null);
            // Outside mode 1, a recursive, writable, non-hidden folder or storage root has its
            // contents deleted first through PathVisitor. A walk error is rethrown only when the
            // item has no recorded error.
            if (n != 1 && (fileInfo.directory || StorageRegistry.isStorage(fileInfo.path)) && !fileInfo.isReadOnly() && fileInfo.isRecursive() && !fileInfo.hidden) {
                final ArchiveOptions resolve = ConnectionManager.resolve(fileInfo.path, null, true, true);
                try {
                    resolve.walk(fileInfo.path, new PathVisitor(this, archiveSource, n, (byte)2));
                }
                catch (final Throwable cause) {
                    if (fileInfo.error == null) {
                        throw ViewUtils.wrapError(cause);
                    }
                }
                // Deleting the root folder of an open encrypted volume also unregisters that
                // volume.
                if (fileInfo.directory) {
                    if (AddonRegistry.shared.isInstalled(null) && resolve instanceof EncfsFileSystem && resolve instanceof GocryptFsExplorer && fileInfo.path.equals(((EncfsFileSystem) resolve).rootPath)) {
                        this.removeEntry(fileInfo);
                    }
                    else if (resolve instanceof GocryptFsExplorer && fileInfo.path.equals(((GocryptFsExplorer) resolve).rootPath)) {
                        this.removeEntry(fileInfo);
                    }
                }
            }
            if (archiveSource.cutoffTime > 1000L) {
                Logger3.debugFormat("OPERATION", "BEFORE_TIME", ResHelper.formatRelativeAge(fileInfo.timestamp) + " <= " + ResHelper.formatRelativeAge(archiveSource.cutoffTime));
            }
            final long cutoffTime = archiveSource.cutoffTime;
            // A cutoff above 1000 skips items newer than it: with cutoff 5000, timestamp 6000 is
            // skipped and 4000 is deleted. Excluded names are skipped too, reported as not done.
            if (cutoffTime > 1000L && fileInfo.timestamp > cutoffTime || this.shouldSkip(archiveSource, fileInfo.displayName, fileInfo.isFile())) {
                this.addProgress(1L, archiveSource, false);
                this.releaseTask(incrementAndGet, archiveSource, -1, false);
                return null;
            }
            final ArchiveOptions node = fileInfo.getNode();
            final CopyCallback copyCallback = new CopyCallback(archiveSource, (byte)1);
            FileInfo fileInfo2;
            boolean b;
            if (n == 1 && fileInfo.directory) {
                // A null recycle folder means the folder is reported as not deleted.
                final FileInfo recycleDir = this.recordToRecycle(node, fileInfo.path, archiveSource, fileInfo, null);
                if (recycleDir != null) {
                    fileInfo2 = null;
                    try {
                        final boolean file = fileInfo.isFile();
                        final java.lang.String target = recycleDir.path;
                        final boolean directory = fileInfo.directory;
                        final boolean volumePath = StringUtils2.isVolumePath(target);
                        StorageRegistry.isRemoteOrCloud(fileInfo.path);
                        StorageRegistry.isRemoteOrCloud(target);
                        final boolean archivePath = ConnectionManager.isArchivePath(fileInfo.getFullPath());
                        final boolean internal = node.isInternal();
                        final boolean subPath = ConnectionManager.hasSubPath(fileInfo.path, EncfsFileSystem.ENCFS_PATH_PATTERN);
                        final boolean b2 = node instanceof EncfsFileSystem;
                        final boolean subPath2 = ConnectionManager.hasSubPath(fileInfo.path, GocryptFsExplorer.gocryptfsPathPattern);
                        final boolean b3 = node instanceof GocryptFsExplorer;
                        MountInfo mount;
                        if (volumePath) {
                            mount = AppImpl.helper.getMount(target);
                            mount.loadProperties(target);
                        }
                        else {
                            mount = null;
                        }
                        boolean b4;
                        // Inside encrypted volumes, a move into the recycle folder is allowed only
                        // within the same volume group. Mixed kinds of path, such as an archive
                        // with an encrypted volume, are refused.
                        if (subPath && b2 && !archivePath && !internal && !subPath2 && !b3) {
                            final boolean b5 = ConnectionManager.matchGroups(fileInfo.path, EncfsFileSystem.ENCFS_PATH_PATTERN).equals(ConnectionManager.matchGroups(target, EncfsFileSystem.ENCFS_PATH_PATTERN));
                            b4 = b5 && ((EncfsFileSystem)node).delegate.canModify(file);
                            if (b5) {
                                ((EncfsFileSystem)node).delegate.applyChange(file);
                            }
                        }
                        else if (subPath2 && b3 && !archivePath && !internal && !subPath && !b2) {
                            final boolean b7 = ConnectionManager.matchGroups(fileInfo.path, GocryptFsExplorer.gocryptfsPathPattern).equals(ConnectionManager.matchGroups(target, GocryptFsExplorer.gocryptfsPathPattern));
                            b4 = b7 && ((GocryptFsExplorer)node).delegate.canModify(file);
                            if (b7) {
                                ((GocryptFsExplorer)node).delegate.applyChange(file);
                            }
                        }
                        else if (archivePath && internal && !subPath && !b2 && !subPath2 && !b3) {
                            // Internal archive paths may move only when both paths share the same
                            // root.
                            final boolean b9 = ConnectionManager.getRootPaths(fileInfo.path).equals(ConnectionManager.getRootPaths(target));
                            b4 = b9 && node.canModify(file);
                            if (b9) {
                                node.applyChange(file);
                            }
                        }
                        else if (archivePath || internal || subPath || b2 || subPath2 || b3) {
                            b4 = false;
                        }
                        else if (!directory || !volumePath) {
                            if (!directory && !volumePath) {
                                int n4;
                                if (node == fileInfo.getNode()) {
                                    n4 = 1;
                                }
                                else {
                                    n4 = 0;
                                }
                                if (n4 != 0) {
                                    node.reset();
                                }
                                if (n4 != 0) {
                                    node.applyChange(file);
                                }
                                b4 = n4 != 0 && node.canModify(file);
                            }
                            else {
                                b4 = false;
                            }
                        }
                        else {
                            // A folder can only be moved to a recycle folder on its own volume
                            final MountInfo source = AppImpl.helper.getMount(fileInfo.path);
                            // A folder on a volume moves only to a recycle folder on the same
                            // mount, and only when the item is read-only or the target path isn't
                            // restricted.
                            final boolean sameVolume = StorageRegistry.sameVolume(source, mount);
                            if (sameVolume && !fileInfo.isReadOnly()) {
                                AppImpl.helper.refresh(fileInfo.path);
                            }
                            b4 = sameVolume && (fileInfo.isReadOnly() || !PathRules.isRestrictedPath(target));
                            if (source != null) {
                                final int sourceKind = source.kind;
                            }
                            if (mount != null) {
                                final int targetKind = mount.kind;
                            }
                        }
                        // Any refused move throws PermissionDeniedException. The finally below
                        // still reloads the recycle folder.
                        if (!b4) {
                            throw new PermissionDeniedException();
                        }
                        fileInfo2 = node.moveItem(fileInfo, recycleDir.path + "/" + fileInfo.fileName, copyCallback);
                    }
                    finally {
                        // Reload the recycle folder when nothing was moved into it
                        if (fileInfo2 == null) {
                            final FileInfo parent = FileInfo.create(recycleDir.getFullPath(), "", recycleDir.getNode(), true);
                            parent.reload();
                            this.afterFile(parent);
                        }
                    }
                    b = fileInfo2 != null;
                }
                else {
                    b = false;
                    fileInfo2 = null;
                }
            }
            else {
                b = node.transfer(fileInfo, n, copyCallback, n == 1);
                fileInfo2 = null;
            }
            if (b) {
                // Mode 2 deletes don't add to the done-item counter, but they still count
                // progress.
                if (archiveSource.mode != 2) {
                    this.incrementCounter(archiveSource, fileInfo.isRecursive());
                }
                this.afterFile(fileInfo);
                if (fileInfo2 != null) {
                    this.markRenamed(fileInfo2);
                }
                this.addProgress(1L, archiveSource, false);
                this.releaseTask(incrementAndGet, archiveSource, -1, true);
                final HashMap tasks = DuplicatesService.tasks;
                final int[] dimensions = MediaHelper.getDimensions(fileInfo);
                if (dimensions != null) {
                    final int n6 = dimensions[0];
                    final int n7 = dimensions[1];
                    final int n8 = dimensions[2];
                    final DuplicateFinder task = DuplicatesService.getTask(n6);
                    if (task != null) {
                        // Duplicate groups are matched by entry number only. Groups left with one
                        // entry or fewer are dropped.
                        final DuplicateEntry hashKey = new DuplicateEntry(n8);
                        synchronized (task.hashGroups) {
                            final LinkedHashMap groups = task.hashGroups;
                            if (n7 == 0) {
                                final Iterator iterator = groups.values().iterator();
                                while (iterator.hasNext()) {
                                    final java.util.Set set = (java.util.Set) iterator.next();
                                    if (task.interrupted) {
                                        break;
                                    }
                                    // In a full scan, groups with one entry or fewer are removed
                                    // as they are met. The scan stops at the first group that held
                                    // the entry.
                                    if (set != null && set.size() > 1) {
                                        if (set.remove(hashKey)) {
                                            if (set.size() <= 1) {
                                                iterator.remove();
                                            }
                                            return fileInfo;
                                        }
                                    }
                                    else {
                                        iterator.remove();
                                    }
                                }
                            }
                            else {
                                final java.util.Set set2 = (java.util.Set) groups.get(n7);
                                if (set2 != null) {
                                    set2.remove(hashKey);
                                    if (set2.size() <= 1) {
                                        task.hashGroups.remove(Integer.valueOf(n7));
                                    }
                                }
                            }
                        }
                    }
                }
                return fileInfo;
            }
            this.addProgress(1L, archiveSource, false);
            this.releaseTask(incrementAndGet, archiveSource, -1, false);
            return null;
        }
        catch (final Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    // ---- members the operations share (defined here, used by Call's and FileOperation's code) ----

    /** Same as {@link FileOperation#getNamespacePrefix}. */
    public abstract java.lang.String getNamespacePrefix(java.lang.String uri);

    /** Same as {@link FileOperation#archiveFiles}. */
    public abstract void archiveFiles(ArrayList files, ArchiveSource source, boolean background) throws Exception;

    /** Same as {@link FileOperation#recordToRecycle}. */
    public abstract FileInfo recordToRecycle(ArchiveOptions root, java.lang.String source, ArchiveSource span, FileInfo targetCopy, java.lang.String cmd);

    /** Same as {@link FileOperation#isNameExcluded}. */
    public static boolean shouldSkip(ArchiveSource option, java.lang.String kind, boolean editor) { return FileOperation.isNameExcluded(option, kind, editor); }

    /** Same as {@link FileOperation#incrementCounter}. */
    public static void incrementCounter(ArchiveSource ctx, boolean skipped) {
        FileOperation.incrementCounter(ctx, skipped);
    }

    /** Throws t as it is, checked or not, without wrapping; declared to return so callers can write throw. */
    public static RuntimeException sneakyThrow(Throwable t) {
        throw Call.<RuntimeException>throwAs(t);
    }

    /**
     * The cast is unchecked, so the throwable leaves as it is, checked or not, without being
     * wrapped.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> T throwAs(Throwable t) throws T {
        throw (T) t;
    }

    /** Same as {@link #sneakyThrow}. */
    public static RuntimeException rethrow(Throwable t) { return sneakyThrow(t); }

    /** Same as {@link #sneakyThrow}. */
    public static RuntimeException rethrowUnchecked(Throwable t) { return sneakyThrow(t); }

    /** Tells the media index that file was made or changed by an operation. */
    public void notifyChanged(FileInfo file) {
        if (file != null) {
            FileEvents.notifyChanged(file, true, false, false);
        }
    }

    /** Same as {@link #notifyChanged}. */
    public void fileChanged(FileInfo file) { notifyChanged(file); }

    /** Same as {@link #notifyChanged}. */
    public void notifyAdded(FileInfo file) { notifyChanged(file); }

    /** Same as {@link #notifyChanged}. */
    public void notifyDone(FileInfo file) { notifyChanged(file); }

    /** Same as {@link #notifyChanged}. */
    public void notifyResult(FileInfo file) { notifyChanged(file); }

    /** Same as {@link #notifyChanged}. */
    public void publish(FileInfo file) { notifyChanged(file); }

    /** Same as {@link #notifyChanged}: the entry an operation renamed, under its new name. */
    public void markRenamed(FileInfo file) { notifyChanged(file); }

    /** Tells the media index that file is gone. */
    public void notifyRemoved(FileInfo file) {
        if (file != null) {
            MediaHelper.removeMedia(file);
        }
    }

    /** Same as {@link #notifyRemoved}. */
    public void unregisterFile(FileInfo file) { notifyRemoved(file); }

    /** Same as {@link #notifyRemoved}. */
    public void onItemDone(FileInfo file) { notifyRemoved(file); }

    /** Same as {@link #notifyRemoved}. */
    public void reportError(FileInfo file) { notifyRemoved(file); }

    /** Deletes the source file of an operation that replaces it (encrypt, decrypt), for good. */
    /** Forgets the open encrypted volume whose root folder is being deleted. */
    public void removeEntry(FileInfo root) {
        ConnectionManager.unregister(root.path);
    }

    /**
     * Deletes through the file's own archive options. The copy step calls this for moves and for
     * encrypt or decrypt with the delete option.
     */
    public void removeSource(FileInfo file) {
        file.getArchiveOptions().delete(file, 0, null, false);
    }

    /** Same as {@link #updateProgress(ArchiveSource, java.lang.String, java.lang.String)}. */
    public void setCurrentPaths(ArchiveSource source, java.lang.String rootPath, java.lang.String childPath) { updateProgress(source, rootPath, childPath); }

    /** Same as {@link #updateProgress(ArchiveSource, java.lang.String, java.lang.String)}. */
    public void setProgressPaths(ArchiveSource source, java.lang.String rootPath, java.lang.String childPath) { updateProgress(source, rootPath, childPath); }

    /** Same as {@link #addProgress}. */
    public void finishEntry(long count, ArchiveSource task, boolean force) { addProgress(count, task, force); }

    /** Same as {@link #updateStatus}. */
    public void notifyProgress(int operationId, ArchiveSource task, int conflictMode, boolean success) { updateStatus(operationId, task, conflictMode, success); }

    /** Same as {@link #incrementCounter}. */
    public void countItem(ArchiveSource ctx, boolean skipped) { incrementCounter(ctx, skipped); }

    /** Same as {@link FileOperation#createDirectory}. */
    public abstract FileInfo createDirectory(java.lang.String name, java.lang.String parent, boolean forced, int fsLimit, ArchiveSource span);

    /** Same as {@link #createDirectory}. */
    public FileInfo createFolder(java.lang.String name, java.lang.String parent, boolean forced, int fsLimit, ArchiveSource span) { return createDirectory(name, parent, forced, fsLimit, span); }

    /** Same as {@link #createDirectory}. */
    public FileInfo createTarget(java.lang.String name, java.lang.String parent, boolean forced, int fsLimit, ArchiveSource span) { return createDirectory(name, parent, forced, fsLimit, span); }

    /** Same as {@link FileOperation#setLabels}. */
    public abstract void setLabels(java.lang.String head, java.lang.String pos, java.lang.String filename, boolean append);

    /** Same as {@link #setLabels}. */
    public void applyInfo(java.lang.String head, java.lang.String pos, java.lang.String filename, boolean append) { setLabels(head, pos, filename, append); }

    /** Same as {@link FileOperation#countUpTo}. */
    public abstract int countUpTo(int value);

    /** Same as {@link #countUpTo}: where a span starting at offset goes in the tables. */
    public int findIndex(int offset) { return countUpTo(offset); }

    /** Same as {@link #showNotification}. */
    public void updateStatus(ArchiveSource task, boolean force) { showNotification(task, force); }

    /** Same as {@link #showNotification}. */
    public void updateState(ArchiveSource task, boolean force) { showNotification(task, force); }

    /** Same as {@link #notifyChanged}. */
    public void notifyFile(FileInfo file) { notifyChanged(file); }
}
