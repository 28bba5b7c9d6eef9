package libs;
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

public final class Call implements Archive$OpenListener, IArchiveOpenCallback, IArchiveOpenVolumeCallback, ICryptoGetTextPassword, ServiceListener, FileTreeListener, ResultCallback, Authenticator, PartsCallback, ProgressListener3 {
    public final byte kind;
    public java.lang.Object cache;
    public java.lang.Object host;
    public java.lang.Object context;
    public java.lang.Object engine;

    public FileInfo convert(FileInfo fileInfo, ArchiveSource task) throws Exception {
        int taskId = task.counter.addAndGet(1);
        Logger.infoTagged("OPERATION", "#" + taskId + " CONVERT " + fileInfo);
        // Directories count as one finished unit of progress, are reported unsuccessful and yield
        // null.
        if (fileInfo.isDir) {
            reportProgress(1L, task, false);
            notifyFinished(taskId, task, -1, false);
            return null;
        }
        java.lang.String str = task.props.getProperty("from");
        java.lang.String str2 = task.props.getProperty("to");
        java.lang.String str3 = task.props.getProperty("charset");
        java.lang.String property = task.props.getProperty("pass");
        // Passwords arrive Base64-encoded in the task properties.
        java.lang.String value = StringUtils.decode(HubUtils.base64Decode(11, property), Encodings.DEFAULT);
        java.lang.String b = StringUtils.decode(HubUtils.base64Decode(11, task.props.getProperty("keypass")), Encodings.DEFAULT);
        java.lang.String property2 = task.props.getProperty("font_path");
        // Layout defaults to -1 and font size to 14 when absent or unparsable.
        int m = AppContext.parseInt(-1, task.props.getProperty("layout"));
        int m2 = AppContext.parseInt(14, task.props.getProperty("font_size"));
        java.lang.String remove_txt = StringUtils.joinPath(task.destDir, new StringBuilder().append(fileInfo.baseName()
                ).append(".").append("pkcs12".equalsIgnoreCase(str2) ? "p12" : str2).toString());
        FileInfo existing = null;
        try {
            updateProgress(task, fileInfo.path, remove_txt);
            // "to" must be present; a null target throws here.
            switch (str2.toUpperCase(Locale.ROOT)) {
                case "PDF":
                    // Only text sources become PDFs. Other sources write nothing, and the
                    // existence check below then reports the item as unfinished.
                    if (MimeTypeRegistry.isText(fileInfo.ext)) {
                        if (!AddonRegistry.pdf.isInstalled(null)) {
                            throw new Exception(ResHelper.getString(StringResourceIds.install_update_addon));
                        }
                        BufferedOutput signature = null;
                        try {
                            // The PDF is rendered into a time-stamped temp file first, then copied
                            // to the destination.
                            java.io.File file = new java.io.File(ShareUtils.getTempDir(), "pdf-" + java.lang.System.currentTimeMillis() + ".pdf");
                            signature = SdStorage.openOutputStream(file, false);
                            new PdfReader((byte)  1).write(fileInfo.openStream(0L), signature, str3, property2, m, m2, value, task.listener);
                            ArchiveWalker.copyStream(SdStorage.openInputStream(file), remove_txt, true);
                        } finally {
                            IoUtils.closeStream(signature);
                        }
                    }
                    break;
                case "TXT":
                    if ("pdf".equalsIgnoreCase(fileInfo.ext)) {
                        if (AddonRegistry.pdf.isInstalled(null)) {
                            new PdfReader((byte)  1);
                            PdfReader.extractText(fileInfo, remove_txt, str3, value, task.listener);
                        } else {
                            throw new Exception(ResHelper.getString(StringResourceIds.install_update_addon));
                        }
                    }
                    break;
                case "WEBP":
                case "PNG":
                case "JPEG":
                    if (MimeTypeRegistry.isAddonImage(fileInfo.ext)) {
                        OutputStream outputStream = null;
                        try {
                            outputStream = ArchiveWalker.openOutput(-1L, remove_txt);
                            new CommandSet((byte) 0);
                            java.lang.String str4 = fileInfo.path;
                            java.lang.String lowerCase = str2.toLowerCase(Locale.ROOT);
                            if (!AddonRegistry.image.isInstalled(null)) {
                                throw new Exception("It needs Image add-on to be installed.");
                            }
                            try {
                                Commands.convert(str4, outputStream, lowerCase, false, 0, false, true);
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
                    // Fallback for images the add-on does not handle: decode to a Bitmap and
                    // recompress at quality 100, JPEG by default.
                    Options2 options = new Options2();
                    options.put(CharStringBase.QUALITY, 100);
                    Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
                    java.lang.String str5 = str2.toUpperCase(Locale.ROOT);
                    switch (str5.hashCode()) {
                        case 2660252:
                            // WEBP stays JPEG when lossless WebP is unsupported. Each hash case is
                            // rechecked with equals.
                            if (str5.equals("WEBP") && FeatureFlags.supportsLosslessWebp()) {
                                compressFormat = Bitmap.CompressFormat.WEBP_LOSSLESS;
                                break;
                            }
                            break;
                        case 79369:
                            if (str5.equals("PNG")) {
                                compressFormat = Bitmap.CompressFormat.PNG;
                                break;
                            }
                            break;
                    }
                    options.put(CharStringBase.FORMAT, compressFormat);
                    ImageSource d = new ImageSource(fileInfo, (byte)  1);
                    int e = ImageUtils.alphaLimit;
                    UsbHelper.getInstance();
                    BitmapHolder a = BitmapLoader.load(d, d.getMaxSize());
                    if (a != null) {
                        Bitmap a2 = a.bitmap;
                        if (a2 != null) {
                            if (!a2.isRecycled()) {
                                CharStringBase.compress(a2, ArchiveWalker.openOutput(-1L, remove_txt), options);
                                break;
                            }
                        }
                    }
                    // A missing or recycled bitmap fails the conversion; the finally block still
                    // reports progress.
                    throw new NullPointerException();
                case "CBR":
                    Closer.convertComic(fileInfo, remove_txt, task.listener);
                    break;
                case "UBER":
                case "PKCS12":
                case "P12":
                case "JKS":
                case "BKS":
                    ByteCodec2.convertKeyStore(fileInfo.openStream(0L), ArchiveWalker.openOutput(-1L, remove_txt), str, str2, value, b);
                    break;
                default:
                    // Any other target is treated as an archive format. The source archive's
                    // entries are listed and packed again with the same password.
                    ArchiveOptions h = ConnectionManager.openArchive(fileInfo.path, null, true, true);
                    h.setPassword(value);
                    ArrayList b2 = h.listEntries(fileInfo.path) ;
                    task.format = ArchiveDialog.createFormat(str2, fileInfo, value);
                    task.password = value;
                    archiveFiles(b2, task, false);
                    break;
            }
            // Success is decided only by whether the output file exists afterwards.
            FileInfo w = ArchiveWalker.findFile(remove_txt) ;
            if (w != null) {
                incrementCounter(task, false);
                notifyFinished(taskId, task, -1, true);
                notifyAdded(w);
                existing = w;
            } else {
                notifyFinished(taskId, task, -1, false);
            }
        } finally {
            // One unit of progress is reported per item, even when the conversion throws.
            reportProgress(1L, task, false);
        }
        return existing;
    }


    public synchronized void registerAlias(java.lang.String str, java.lang.String str2, java.lang.String str3, java.lang.String str4, TokenPair options) throws ConfigException {
        FileFormatUtils.checkNamespace(str);
        FileFormatUtils.checkPropertyName(str2);
        FileFormatUtils.checkNamespace(str3);
        FileFormatUtils.checkPropertyName(str4);
        TokenPair abProperty = options != null ? new TokenPair(Closer.readOptions(new OptionFlags(options.flags), null).value) : new TokenPair((byte) 0);
        // The pattern in cache rejects names that are not simple. Both the alias and the actual
        // name are checked before namespaces are resolved.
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
            if (((HashMap) this.engine).containsKey(str5)) {
                throw new ConfigException("Alias is already existing", 4);
            } else if (!((HashMap) this.engine).containsKey(prefix2 + str4)) {
                ((HashMap) this.engine).put(str5, new AliasEntry(str3, prefix2, str4, abProperty));
            } else {
                throw new ConfigException("Actual property is already an alias, use the base property", 4);
            }
        }
    }


    public FileInfo extract(FileInfo fileInfo, java.lang.String str, ArchiveSource gkVar) throws Exception {
        java.lang.String str2;
        int taskId = gkVar.counter.addAndGet(1);
        Logger.infoTagged("OPERATION", "#" + taskId + " Extract " + fileInfo);
        int m = AppContext.parseInt(0, gkVar.props.getProperty(RenameKeys.EXTRACT_MODE, RenameKeys.EXTRACT_MODE_DEFAULT));
        boolean parseBoolean = Boolean.parseBoolean( gkVar.props.getProperty(RenameKeys.DELETE_SOURCE, "false"));
        // The file name must contain a dot, or substring throws. Example: "photos.tar.gz" gives
        // folder name "photos.tar".
        java.lang.String substring = fileInfo.getFileName().substring(0, fileInfo.getFileName().lastIndexOf("."));
        // Mode 0 extracts into a new subfolder named after the archive; any other mode extracts
        // straight into the destination.
        if (m == 0) {
            str2 = createFolder(str, substring, false, 755, gkVar).path;
        } else {
            str2 = str;
        }
        ArchiveOptions g = ConnectionManager.forPath(str2);
        FileInfo root = g.getFile(str2, null);
        if (root != null && root.isDir) {
            notifyAdded(root);
            updateProgress(gkVar, StringUtils.joinPath(fileInfo.path, substring), str2);
            java.lang.String str3 = gkVar.password;
            long j = gkVar.total;
            ArchiveOptions h = ConnectionManager.openArchive(fileInfo.path, null, true, true);
            CopyProgressListener copyProgressListener = new CopyProgressListener(this, gkVar, j, fileInfo, str2, h, g, taskId);
            // An empty stored password leaves the archive's own password handling untouched.
            if (!StringUtils.isEmpty( str3)) {
                h.setPassword(str3);
            }
            boolean extracted = h.extract(copyProgressListener, str2, false, false);
            // The source is deleted only after a successful extraction. Failures while deleting
            // are ignored so the extracted folder is still returned.
            if (parseBoolean && extracted) {
                try {
                    ((TagHelper) this.engine).setStatus(gkVar, ResHelper.getString(StringResourceIds.delete_source), "");
                    Logger.debugTagged("OPERATION", "EXTRACT Source file deleted: " + fileInfo.deleteWithFlags(4));
                    notifyRemoved(fileInfo);
                    MediaHelper.removeFile(fileInfo);
                } catch (Throwable th) {
                }
            }
            return extracted ? root : null;
        }
        // Reached when the destination is missing or not a directory.
        notifyFinished(taskId, gkVar, -1, false);
        return null;
    }


    public synchronized void resume(OperationService operationService, int i) {
        ((OperationQueue) this.host).resumeTask(operationService, i);
    }


    public void reportProgress(long j, ArchiveSource gkVar, boolean z) {
        ServiceBinding cbVar = (ServiceConnectionHandler) this.context;
        if (gkVar.needsReset) {
            gkVar.reset();
        }
        if (j > 0) {
            // The first chunk reported for a task only advances done; transferred starts changing
            // once done is already positive.
            if (gkVar.done > 0) {
                long j2 = gkVar.transferred;
                gkVar.transferred = (j2 == 0 ? j : 0) + j + j2;
            }
            gkVar.done += j;
        }
        if (!z) {
            long j3 = gkVar.total;
            // Completion is inferred when done reaches a positive total, so the final 100% update
            // is never throttled away.
            z = j3 > 0 && gkVar.done == j3;
        }
        long currentTimeMillis = java.lang.System.currentTimeMillis();
        // Updates are throttled to one per 2000 ms when a notification exists and one per 600 ms
        // otherwise. A forced or completing call always passes. Otherwise nothing is shown while
        // done overshoots a known total.
        if (z || ((gkVar.total <= 0 || gkVar.done <= gkVar.total) && currentTimeMillis >= (gkVar.lastUpdate + (gkVar.notification != null ? 2000L : 600L)))) {
            float f = gkVar.transferred;
            // Rate is transferred units per second, with elapsed time clamped to at least 1 ms so
            // the division never hits zero. Example: 5,000,000 transferred over 2,500 ms gives
            // 2,000,000 per second.
            float f2 = (float) Math.max(1.0f, (float) (currentTimeMillis - gkVar.startTime));
            TagHelper tagHelper = (TagHelper) this.engine;
            long total = gkVar.total;
            long done = gkVar.done;
            java.lang.String title = gkVar.title;
            ProgressPanel panel = (ProgressPanel) tagHelper.progressPanel;
            if (panel != null && !panel.closed) {
                panel.taskId = gkVar.id;
                tagHelper.getHandler().post(new ProgressUpdate(tagHelper, gkVar, panel, total, done, ((f / f2) * 1000.0f), title));
            }
            if (gkVar.notification != null && cbVar.isBound()) {
                ((OperationQueue) this.host).updateProgress(cbVar.service, gkVar);
            }
            gkVar.lastUpdate = currentTimeMillis;
        }
    }


    @Override
    public boolean checkSignature(byte[] bArr) {
        switch (this.kind) {
            case 13:
                return false;
            default:
                return false;
        }
    }


    @Override
    public boolean checkNamedSignature(java.lang.String str, byte[] bArr) {
        switch (this.kind) {
            case 13:
                ((ErrorSink) this.context).execute(ThreadPools.BACKGROUND, new SshAuthTask(this, (Marker3) this.host, str, bArr, (byte) 0));
                return true;
            default:
                ((ErrorSink) this.context).execute(ThreadPools.BACKGROUND, new SshAuthTask(this, (Marker3) this.engine, str, bArr, (byte) 1));
                return true;
        }
    }


    @Override
    public void close() {
        synchronized (((HashMap) this.cache)) {
            Iterator it = ((HashMap) this.cache).values().iterator();
            while (it.hasNext()) {
                IInStream inVar = (IInStream) it.next();
                // The entry is removed before closing, and close errors are swallowed. This way
                // every stream is closed and the map ends empty even if one close fails.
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


    @Override
    public void closeStream(java.lang.String str) {
        IInStream inVar;
        synchronized (((HashMap) this.cache)) {
            // The lookup happens under the map lock, but the close runs outside it. The entry
            // stays in the map.
            inVar = (IInStream) ((HashMap) this.cache).get(str);
        }
        if (inVar != null) {
            try {
                inVar.close();
            } catch (Throwable th) {
            }
        }
    }


    @Override
    public java.lang.String cryptoGetTextPassword() throws SevenZipException {
        return ((PasswordProvider) this.context).cryptoGetTextPassword();
    }


    public int queueOrShowTasks(java.util.Set set, int i, DismissCallback dwVar, TaskCallback mgVar, boolean z) {
        // Grouping into an existing task is offered only when the preference is on, the call is
        // interactive and the type is queueable.
        if (AppImpl.preferences.groupTasks() && z && isQueueable(i)) {
            OperationQueue pVar = (OperationQueue) this.host;

            ArrayList<ArchiveSource> arrayList = new ArrayList<>();
            synchronized (pVar.tasks) {
                for (ArchiveSource gkVar : (java.util.List<ArchiveSource>) pVar.tasks) {
                    // Only tasks of the same type with state 0 or below are offered as targets.
                    if (gkVar.type == i && gkVar.state <= 0) {
                        arrayList.add(gkVar);
                    }
                }
            }
            if (arrayList.size() > 0) {

                ArrayList arrayList2 = new ArrayList<>(arrayList.size());
                for (ArchiveSource gkVar2 : arrayList) {
                    int id = gkVar2.id;
                    SpannableStringBuilder label = ShareUtils.styledLabel("#" + gkVar2.id, 1001, " " + ResHelper.formatItemCount(gkVar2.count, false));
                    StringBuilder sb = new StringBuilder();
                    for (java.lang.String str : (LinkedHashSet<java.lang.String>) gkVar2.paths) {
                        sb.append("* ");
                        sb.append(HubUtils.resolveDisplayPath(str, false));
                        sb.append("\n");
                    }
                    // Drops the trailing newline. Each listed task needs at least one path, or the
                    // length becomes -1 and substring throws.
                    int length = sb.length() - 1;
                    java.lang.String info = FeatureFlags.isModernApi() ? sb.substring(0, length) : sb.toString().substring(0, length);
                    arrayList2.add(new ListItem(id, null, label, info));
                }
                ActivityHandler handler = BaseActivity.handler;
                BaseActivity activity = AppContext.currentActivity;
                BaseActivity owner = activity == null ? null : activity;
                java.lang.String title = ResHelper.getString(StringResourceIds.mix_task);
                ListAlertDialog listViewActivity = new ListAlertDialog(owner, title, null);
                listViewActivity.positiveAction = new NewTaskAction(this, set, i, mgVar, (byte) 1);
                listViewActivity.setOnDismissListener(new DismissHandler(i, dwVar));
                listViewActivity.setItems(arrayList2, new OperationListBinder(this, arrayList, set, mgVar, i), false);
                listViewActivity.setPositiveText(ResHelper.getString(StringResourceIds.new_task));
                listViewActivity.setActionsVisible(true);
                listViewActivity.show();
                // -1 means no task was created yet; the dialog's actions decide.
                return -1;
            }
        }
        ArchiveSource task = new ArchiveSource(this, i);
        task.addPaths(set);
        // Non-interactive calls create silent tasks.
        task.silent = !z;
        ((OperationQueue) this.host).add(task);
        // Types 4, 3 and 10 are queued without the toast.
        if (z && i != 4 && i != 3 && i != 10) {
            Toaster.show(StringResourceIds.operation_added_to_list);
        }
        return task.id;
    }


    @Override
    public void onStart(ScannerDialog lt) {
        lt.setText("");
    }


    @Override
    public void onInfo(java.lang.String str, java.lang.String str2, java.lang.String str3) {
        applyInfo(str, str2, str3, false);
        ((ViewHolder) this.cache).refresh();
    }


    public void fillResults(java.lang.String str, int i, boolean z, InterruptibleThread thread) {
        try {
            synchronized (this) {
                ArrayList b = ((SyntaxHighlighter) this.context).findSpans(str, Math.max(0, i), thread);
                int size = b.size();
                if (size != 0) {
                    ((OffsetTable) this.host).ensureCapacity(size);
                    ((OffsetTable) this.engine).ensureCapacity(size);
                    ((OffsetTable) this.cache).ensureCapacity(size);
                    int i2;
                    // In splice mode, room is opened at the index of the first new span's start
                    // and the spans are written into that gap. Otherwise the tables are
                    // overwritten from index 0.
                    if (z) {
                        i2 = findIndex(((StyleSpan2) b.get(0)).start);
                        ((OffsetTable) this.host).insertGap(i2, size);
                        ((OffsetTable) this.engine).insertGap(i2, size);
                        ((OffsetTable) this.cache).insertGap(i2, size);
                    } else {
                        i2 = 0;
                    }
                    // Cancellation is checked once, after the gap is inserted and before any span
                    // is copied.
                    if (thread == null || !CancelChecks.isCancelled(thread)) {
                        Iterator it = b.iterator();
                        while (it.hasNext()) {
                            StyleSpan2 d = (StyleSpan2) it.next();
                            // host, engine and cache hold type, start and end for the same index.
                            // All three must be written and grown together to stay aligned.
                            OffsetTable n = (OffsetTable) this.host;
                            int i6 = n.size;
                            // Overwrite existing slots while there is room, otherwise append to all three tables
                            if (i2 < i6) {
                                int i5 = d.type;
                                if (i2 < i6) {
                                    ((int[]) n.data)[i2] = i5;
                                    OffsetTable n2 = (OffsetTable) this.engine;
                                    int i7 = d.start;
                                    if (i2 < n2.size) {
                                        ((int[]) n2.data)[i2] = i7;
                                        OffsetTable n3 = (OffsetTable) this.cache;
                                        int i8 = d.end;
                                        if (i2 < n3.size) {
                                            ((int[]) n3.data)[i2] = i8;
                                            i2 += 1;
                                        } else {
                                            n3.outOfBounds(i2);
                                            throw null;
                                        }
                                    } else {
                                        n2.outOfBounds(i2);
                                        throw null;
                                    }
                                } else {
                                    n.outOfBounds(i2);
                                    throw null;
                                }
                            } else {
                                ((int[]) n.data)[i2] = d.type;
                                n.size++;
                                OffsetTable n4 = (OffsetTable) this.engine;
                                ((int[]) n4.data)[i2] = d.start;
                                n4.size++;
                                OffsetTable n5 = (OffsetTable) this.cache;
                                ((int[]) n5.data)[i2] = d.end;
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
            // Rethrows checked exceptions such as the InterruptedException above without declaring
            // them.
            throw sneakyThrow(undeclared);
        }
    }


    @Override
    public Archive$InStreamListener getListener(java.lang.String str) throws Exception {
        FileInfo fileInfo = (FileInfo) this.host;
        ArchiveFileSystemEntry archiveFileSystemEntry = (ArchiveFileSystemEntry) this.cache;
        FileInfo current = (FileInfo) this.context;
        FileInfo fileInfo2;
        // The last resolved file is kept in context, so repeated requests for the same path skip
        // resolving.
        if (current != null && current.path.equals(str)) {
            fileInfo2 = (FileInfo) this.context;
        } else {
            if (archiveFileSystemEntry.getEntry().path.equals(str)) {
                // The cached archive entry is reused only if it has a positive size and is local
                // or has a status other than "0". Otherwise the path is re-resolved and the result
                // is stored back on the entry.
                if (archiveFileSystemEntry.getEntry().size > 0L && (!archiveFileSystemEntry.getEntry().getFileSystem().isRemote() || !"0".equals(archiveFileSystemEntry.getEntry().status))) {
                    fileInfo2 = archiveFileSystemEntry.getEntry();
                } else {
                    fileInfo2 = fileInfo.getFileSystem().resolve(str);
                    archiveFileSystemEntry.cachedEntry = fileInfo2;
                }
            } else {
                fileInfo2 = fileInfo.getFileSystem().resolve(str);
            }
            this.context = fileInfo2;
        }
        // When the owning thread is cancelled, no stream is returned and the cancel signal is
        // raised instead.
        if (!CancelChecks.isCancelled((Thread) this.engine)) {
            if (fileInfo2 != null) {
                ZipArchiveStream stream = new ZipArchiveStream();
                stream.source = archiveFileSystemEntry;
                stream.file = fileInfo2;
                return stream;
            }
            return null;
        }
        CancelSignal.onCancelled();
        return null;
    }


    @Override
    public java.lang.String getMethod() {
        switch (this.kind) {
            case 13:
                return "password";
            default:
                return "publickey";
        }
    }


    @Override
    public java.lang.Object getProperty(PropID propID) {
        switch (propID) {
            case PATH:
            case NAME:
                // PATH and NAME both report the same string held in engine.
                return (java.lang.String) this.engine;
            default:
                return null;
        }
    }

}
