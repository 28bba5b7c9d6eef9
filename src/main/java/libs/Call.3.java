package libs;
import android.app.PendingIntent;
import android.content.Intent;

import com.fenbemex.AppImpl;
import com.fenbemex.activities.BrowseActivity;
import com.fenbemex.addons.Archive;
import net.sf.sevenzipjbinding.IArchiveOpenCallback;
import net.sf.sevenzipjbinding.IArchiveOpenVolumeCallback;
import net.sf.sevenzipjbinding.ICryptoGetTextPassword;
import com.fenbemex.services.DuplicatesService;
import exceptions.PermissionDeniedException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The four untyped fields are cast differently by different methods: host is an OperationQueue in
 * showNotification and removeTask but a ByteBuffer in readChunk, and engine is a TagHelper in some
 * methods but a HashMap in getHandle. An instance can only serve the methods that match what it
 * was filled with.
 */
public final class Call implements Archive.OpenListener, IArchiveOpenCallback, IArchiveOpenVolumeCallback, ICryptoGetTextPassword, ServiceListener, FileTreeListener, ResultCallback, Authenticator, PartsCallback, ProgressListener3
{
    public java.lang.Object context;
    public java.lang.Object host;
    public java.lang.Object cache;
    public java.lang.Object engine;

    public void showNotification(final ArchiveSource task, boolean bool) {
        ArchiveSource obj = task;
        if (!bool) {
            // On the unforced path, a stored notification or a disconnected service stops here, so
            // a non-null cache means the notification is already up. A forced call always rebuilds
            // and reposts it.
            if (this.cache != null || !((ServiceConnectionHandler) this.context).isConnected()) {
                return;
            }
            if (task == null || task.done || !task.running) {
                // This scan holds the same queue lock as removeTask, so it never iterates while a
                // task is being removed.
                synchronized (((OperationQueue) this.host).queue) {
                    obj = null;
                    final Iterator iterator = ((OperationQueue) this.host).queue.iterator();
                    while (iterator.hasNext()) {
                        final ArchiveSource o = (ArchiveSource) iterator.next();
                        if (o == null || o.done || !o.running) {
                            continue;
                        }
                        obj = o;
                        break;
                    }
                }
            }
            // The running task found above serves only as a presence check; the notification text
            // does not depend on it.
            if (obj == null && ((OperationQueue) this.host).getTaskCount() <= 0) {
                return;
            }
        }
        Logger3.debugTagged("OPERATION", "Create ongoing notification…");
        final java.lang.String string2 = ResHelper.getString(StringResourceIds.ongoing);
        final Intent intent = new Intent(((ServiceConnectionHandler) this.context).context, (Class<?>) BrowseActivity.class);
        intent.setPackage(AppContext.getPackageName());
        // The same value 987654321 is used as the PendingIntent request code and as the
        // notification id below, so each post replaces the earlier notification instead of adding
        // another.
        this.cache = NotificationHelper.buildNotification(((ServiceConnectionHandler) this.context).context, DrawableIds.notification_mix, string2, "FenbeMex", string2, null, false, true, false, PendingIntent.getActivity(((ServiceConnectionHandler) this.context).context, 987654321, intent, ViewUtils.pendingFlags(0)), 0, true, false, "CH_COMMON");
        NotificationHelper.postNotification(((ServiceConnectionHandler) this.context).context, 987654321, this.cache, FeatureFlags.isEnabled() ? 1 : 0);
    }

    @Override
    public void afterFile(final FileInfo fileInfo) {
        final TagHelper helper = (TagHelper) this.engine;
        helper.mapItem(fileInfo);
        // For anything that is not a file, the idle connection for its path is evicted after the
        // item is mapped.
        if (!fileInfo.isFile) {
            ConnectionManager.evictIfIdle(fileInfo.path);
        }
    }

    @Override
    public boolean startTask(final FileInfo fileInfo, final FileInfo fileInfo2, final ArchiveSource archiveSource) {
        final TagHelper engine = (TagHelper) this.engine;
        final int mode = archiveSource.mode;
        final ResultCallback2 resultCallback2 = new ResultCallback2(this, fileInfo, archiveSource, (byte) 14);
        final OptionDialog ref = (OptionDialog) engine.authenticator;
        // If the dialog's activity is closing, this returns false with nothing posted and
        // tagReader unchanged.
        if (ref != null && ref.activity.closing) {
            return false;
        }
        engine.tagReader = new FileInfo[] { fileInfo, fileInfo2 };
        engine.getHandler().post(new BackgroundTask(engine, mode, fileInfo, fileInfo2, resultCallback2));
        return true;
    }

    /**
     * Reads one resource chunk header and its fields, then moves the buffer to the end of the chunk.
     */
    public BaseServerConfig readChunk() {
        // Every branch ends by seeking to the chunk start plus the 16-bit header size, not plus
        // the 32-bit chunk size. A chunk at position 100 with header size 12 leaves the buffer at
        // 112, and any body after the header is left for the caller to read.
        final ByteBuffer byteBuffer = (ByteBuffer) this.host;
        final long n = byteBuffer.position();
        final int unsignedShort = byteBuffer.getShort() & 0xffff;
        final int unsignedShort2 = byteBuffer.getShort() & 0xffff;
        // The 32-bit size is masked to unsigned and then cast back to int, so any size of
        // 0x80000000 or more arrives negative; 0x80000000 itself becomes -2147483648.
        final int unsignedInt = (int)(byteBuffer.getInt() & 0xFFFFFFFFL);
        if (unsignedShort != 0) {
            if (unsignedShort == 1) {
                final TableHeader tableHeader = new TableHeader(unsignedInt, 1, unsignedShort2);
                tableHeader.nameOffset = ColorUtils.toUnsigned(byteBuffer.getInt() & 0xFFFFFFFFL);
                // This value is read only to step over its field and is then discarded.
                ColorUtils.toUnsigned(byteBuffer.getInt() & 0xFFFFFFFFL);
                tableHeader.size = byteBuffer.getInt() & 0xFFFFFFFFL;
                tableHeader.count = byteBuffer.getInt() & 0xFFFFFFFFL;
                byteBuffer.getInt();
                BufferHelper.seek(byteBuffer, n + unsignedShort2);
                return tableHeader;
            }
            if (unsignedShort == 2) {
                final LinkChunk linkChunk = new LinkChunk(unsignedInt, 2, unsignedShort2);
                linkChunk.index = (int)(byteBuffer.getInt() & 0xFFFFFFFFL);
                BufferHelper.seek(byteBuffer, n + unsignedShort2);
                return linkChunk;
            }
            switch (unsignedShort) {
                case 512: {
                    final NameChunk nameChunk = new NameChunk(unsignedInt, 512, unsignedShort2);
                    nameChunk.id = (int)(byteBuffer.getInt() & 0xFFFFFFFFL);
                    final Charset charset = Encodings.DEFAULT;
                    final StringBuilder builder = new StringBuilder(128);
                    // The 128 chars are read as UTF-16 in the buffer's byte order, so this
                    // consumes 256 bytes.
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
                    nameChunk.typeStrings = ColorUtils.toUnsigned(byteBuffer.getInt() & 0xFFFFFFFFL);
                    ColorUtils.toUnsigned(byteBuffer.getInt() & 0xFFFFFFFFL);
                    nameChunk.keyStrings = ColorUtils.toUnsigned(byteBuffer.getInt() & 0xFFFFFFFFL);
                    ColorUtils.toUnsigned(byteBuffer.getInt() & 0xFFFFFFFFL);
                    BufferHelper.seek(byteBuffer, n + unsignedShort2);
                    return nameChunk;
                }
                case 513: {
                    final Segment3 segment = new Segment3(unsignedInt, 513, unsignedShort2);
                    // The id is masked and then cast to byte, so ids from 128 to 255 are stored as
                    // negative bytes.
                    segment.id = (byte) (short) (byteBuffer.get() & 0xff);
                    byteBuffer.get();
                    byteBuffer.getShort();
                    segment.entryCount = ColorUtils.toUnsigned(byteBuffer.getInt() & 0xFFFFFFFFL);
                    segment.entriesStart = ColorUtils.toUnsigned(byteBuffer.getInt() & 0xFFFFFFFFL);
                    final long configStart = byteBuffer.position();
                    final ResConfig config = new ResConfig();
                    final long configSize = 0xFFFFFFFFL & byteBuffer.getInt();
                    byteBuffer.getShort();
                    byteBuffer.getShort();
                    final byte[] language = new byte[2];
                    byteBuffer.get(language);
                    config.language = new java.lang.String(language).replace("\0", "");
                    final byte[] country = new byte[2];
                    byteBuffer.get(country);
                    config.country = new java.lang.String(country).replace("\0", "");
                    byteBuffer.get();
                    byteBuffer.get();
                    // The density is read unsigned and cast to short, so values above 32767 wrap
                    // negative. The char used for sdkVersion below keeps the full 0 to 65535
                    // range.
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
                    BufferHelper.seek(byteBuffer, n + unsignedShort2);
                    return segment;
                }
                case 514: {
                    final SizedEntry sizedEntry = new SizedEntry(unsignedInt, 514, unsignedShort2);
                    sizedEntry.id = (byte) (short) (byteBuffer.get() & 0xff);
                    byteBuffer.get();
                    byteBuffer.getShort();
                    sizedEntry.entryCount = ColorUtils.toUnsigned(byteBuffer.getInt() & 0xFFFFFFFFL);
                    BufferHelper.seek(byteBuffer, n + unsignedShort2);
                    return sizedEntry;
                }
                case 515: {
                    final SizedPoint sizedPoint = new SizedPoint(unsignedInt, 515, unsignedShort2);
                    sizedPoint.count = ColorUtils.toUnsigned(byteBuffer.getInt() & 0xFFFFFFFFL);
                    BufferHelper.seek(byteBuffer, n + unsignedShort2);
                    return sizedPoint;
                }
                case 516:
                    break;
                default: {
                    // Any other type throws here, with the buffer left just after the 8-byte
                    // header.
                    final java.lang.String hex = IntFormatter.appendHex(unsignedShort, new StringBuilder("Unexpected chunk Type: 0x"));
                    throw new OperationException(hex);
                }
            }
        }
        BufferHelper.seek(byteBuffer, n + unsignedShort2);
        // Type 0 and type 516 both end here and produce a ServerConfig tagged 0, with nothing read
        // past the 8-byte header.
        return new ServerConfig(unsignedInt, 0, unsignedShort2);
    }

    /**
     * Deletes the entries of the destination folder whose names are not in the given list.
     */
    public void deleteStale(final ArrayList list, final FileNode fileNode, final java.lang.String s, final ArchiveSource archiveSource) {
        int i = 0;
        try {
            // Cancellation is checked only once, before the listing; deleteAll is not interrupted
            // by this method.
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
                // Names are matched with a linear contains. An empty keep-list marks every child
                // of s for deletion.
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

    public FileInfo renameItem(final FileInfo fileInfo, final ArchiveSource archiveSource) {
        FileInfo createItem = fileInfo;
        if (this.shouldSkip(archiveSource, fileInfo.displayName, fileInfo.isFile)) {
            this.addProgress(1L, archiveSource, false);
            return null;
        }
        final boolean equals = archiveSource.settings.getProperty(RenameKeys.KEY_NUMBERING, "false").equals("true");
        final boolean equals2 = archiveSource.settings.getProperty(RenameKeys.KEY_KEEP_EXTENSION, "false").equals("true");
        final int parseInt = Integer.parseInt(archiveSource.settings.getProperty(RenameKeys.KEY_MODE, RenameKeys.DEFAULT_MODE));
        final int intConfig = AppContext.parseOr(-1, archiveSource.settings.getProperty(RenameKeys.KEY_START_NUMBER, "1"));
        // The numbering counter is created once per source and stored on it, so numbers continue
        // across items rather than restarting for each file.
        AtomicInteger renameCounter = archiveSource.renameCounter;
        if (renameCounter == null) {
            renameCounter = new AtomicInteger(intConfig);
            archiveSource.renameCounter = renameCounter;
        }
        final java.lang.String buildNewName = RenameHelper.buildNewName(fileInfo, equals, equals2, renameCounter, archiveSource.settings, parseInt);
        if (StringUtils2.isBlank(buildNewName)) {
            this.addProgress(1L, archiveSource, false);
            return null;
        }
        final int incrementAndGet = archiveSource.counter.addAndGet(1);
        Logger3.infoTagged("OPERATION", "#" + incrementAndGet + " RENAME " + fileInfo + " to " + buildNewName);
        java.lang.String replaceName = StringUtils2.replaceName(fileInfo.getFullPath(), buildNewName);
        this.updateProgress(archiveSource, fileInfo.path, replaceName);
        // An unchanged path skips the rename entirely. createItem stays the original, and the
        // check below then sends it to the not-renamed accounting.
        if (!fileInfo.path.equals(replaceName)) {
            final java.lang.String property = archiveSource.settings.getProperty(RenameKeys.KEY_SEPARATOR, null);
            final boolean boolean1 = Boolean.parseBoolean(archiveSource.settings.getProperty(RenameKeys.KEY_SKIP_EXISTING, "false"));
            if (equals) {
                if (archiveSource.resolveCounter == null) {
                    // resolveCounter is separate from renameCounter but starts from the same
                    // configured number, and it is likewise kept for the whole source.
                    archiveSource.resolveCounter = new AtomicInteger(intConfig);
                }
                final boolean equals3 = "1".equals(archiveSource.settings.getProperty("uppercase", "0"));
                final boolean equals4 = "1".equals(archiveSource.settings.getProperty("lowercase", "0"));
                final boolean equals5 = "1".equals(archiveSource.settings.getProperty("capitalize", "0"));
                // A pure case change keeps its name as it is
                if (!fileInfo.path.equalsIgnoreCase(replaceName) || !equals3 && !equals4 && !equals5) {
                    replaceName = fileInfo.getNode().resolveName(fileInfo.isRecursive(), replaceName, property, archiveSource.resolveCounter, parseInt == 1, boolean1);
                }
            }
            else if (!fileInfo.path.equalsIgnoreCase(replaceName)) {
                // Without numbering, each item resolves name clashes with a fresh counter starting
                // at 1.
                replaceName = fileInfo.getNode().resolveName(fileInfo.isRecursive(), replaceName, property, new AtomicInteger(1), false, boolean1);
            }
            if (StringUtils2.isBlank(replaceName)) {
                this.addProgress(1L, archiveSource, false);
                return null;
            }
            createItem = fileInfo.getNode().createItem(fileInfo, StringUtils2.normalize(replaceName, false, false));
            this.recordToRecycle(fileInfo.getNode(), fileInfo.path, archiveSource, createItem, fileInfo.fileName);
        }
        if (createItem != null) {
            this.incrementCounter(archiveSource, createItem.isRecursive());
            this.afterFile(fileInfo);
            this.markRenamed(createItem);
            // Only a change beyond letter case counts as a rename here; anything else falls
            // through to the failure accounting at the end, which returns null.
            if (!fileInfo.path.equalsIgnoreCase(createItem.path)) {
                this.addProgress(1L, archiveSource, false);
                this.releaseTask(incrementAndGet, archiveSource, -1, true);
                final HashMap tasks = DuplicatesService.tasks;
                final int[] dimensions = DuplicateLookup.getDimensions(fileInfo);
                if (dimensions != null) {
                    final int n = dimensions[0];
                    final int n2 = dimensions[1];
                    final int n3 = dimensions[2];
                    final DuplicateFinder task = DuplicatesService.getTask(n);
                    if (task != null) {
                        // The dimensions are the duplicate task id, a group key and the entry.
                        // Group key 0 means every group is scanned until the first replacement,
                        // and returning inside the lock ends the scan early with the same result.
                        synchronized (task.groups) {
                            final LinkedHashMap groups = task.groups;
                            if (n2 == 0) {
                                final Iterator iterator = groups.values().iterator();
                                while (iterator.hasNext()) {
                                    final java.util.Set set = (java.util.Set) iterator.next();
                                    if (task.cancelled) {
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
     * Lookups lock on this instance, and engine is read here as a map from key to Handle.
     */
    public synchronized Handle getHandle(final java.lang.String key) {
        return ((HashMap<java.lang.String, Handle>)this.engine).get(key);
    }

    @Override
    public void removeTask(final ArchiveSource o) {
        synchronized (((OperationQueue)this.host).queue) {
            ((OperationQueue)this.host).queue.remove(o);
        }
    }

    @Override
    public void initTask(final ArchiveSource archiveSource) {
        final TagHelper engine = (TagHelper) this.engine;
        if (archiveSource.isCancelled()) {
            return;
        }
        // A cancelled source is never prepared. The dialog update is posted only while the dialog
        // exists and is not dismissed, and indeterminate is set on this thread before posting.
        engine.prepareTask(archiveSource, true);
        if (archiveSource.hasProgress) {
            this.updateProgress(archiveSource, archiveSource.sourcePath, archiveSource.targetPath);
            final long doneBytes = archiveSource.doneBytes;
            final long totalBytes = archiveSource.totalBytes;
            final java.lang.String label = archiveSource.label;
            final ProgressDialog progressDialog = (ProgressDialog) engine.algorithms;
            if (progressDialog != null) {
                if (!progressDialog.dismissed) {
                    progressDialog.indeterminate = archiveSource.finished;
                    engine.getHandler().post(new DelayedPostTask(engine, archiveSource, progressDialog, doneBytes, totalBytes, 0.0F, label));
                }
            }
        }
    }

    public void copyItems(final FileNode fileNode, final boolean b, final ArrayList list, final ArchiveSource archiveSource) {
        final int counter = archiveSource.counter.addAndGet(1);
        Logger3.infoTagged("OPERATION", StringHelper.builderWithInt("#", counter, " COPY TO ").append(archiveSource.targetDir).toString());
        // The list must not be empty. Its first item alone drives the progress display and the
        // listener.
        final FileInfo genericInfo = (FileInfo) list.get(0);
        this.updateProgress(archiveSource, genericInfo.path, archiveSource.targetDir);
        fileNode.copyAll(list, archiveSource.targetDir, new FileOperationListener(this, genericInfo, archiveSource, fileNode, counter));
        // With b set, each source is removed with mode 0 once copyAll returns, which turns the
        // copy into a move.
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

    public FileInfo removeItem(final FileInfo fileInfo, final ArchiveSource archiveSource, final int n) {
        try {
            if (archiveSource.isCancelled()) {
                TaskState.checkCancelled();
                return null;
            }
            final int incrementAndGet = archiveSource.counter.addAndGet(1);
            Logger3.infoTagged("OPERATION", "#" + incrementAndGet + " DELETE " + fileInfo);
            this.updateProgress(archiveSource, fileInfo.path, null);
            // Except in mode 1, writable, visible, recursive folders and storage roots have their
            // contents walked before the item itself is handled.
            if (n != 1 && (fileInfo.directory || StorageRegistry.isStorage(fileInfo.path)) && !fileInfo.isReadOnly() && fileInfo.isRecursive() && !fileInfo.hidden) {
                final FileNode resolve = ConnectionManager.resolve(fileInfo.path, null, true, true);
                try {
                    resolve.walk(fileInfo.path, new PathVisitor(this, archiveSource, n, (byte)2));
                }
                catch (final Throwable cause) {
                    // A walk failure is ignored only when the item already carries an error;
                    // otherwise it is rethrown.
                    if (fileInfo.error == null) {
                        throw ViewUtils.wrapError(cause);
                    }
                }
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
                Logger3.debugFormat("OPERATION", "BEFORE_TIME", ResHelper.formatRelativeAge(fileInfo.modified) + " <= " + ResHelper.formatRelativeAge(archiveSource.cutoffTime));
            }
            final long cutoffTime = archiveSource.cutoffTime;
            // A cutoff above 1000 enables the time filter. Items modified after it are skipped,
            // yet they still count toward progress.
            if (cutoffTime > 1000L && fileInfo.modified > cutoffTime || this.shouldSkip(archiveSource, fileInfo.displayName, fileInfo.isFile)) {
                this.addProgress(1L, archiveSource, false);
                this.releaseTask(incrementAndGet, archiveSource, -1, false);
                return null;
            }
            final FileNode node = fileInfo.getNode();
            final CopyCallback copyCallback = new CopyCallback(archiveSource, (byte)1);
            FileInfo fileInfo2;
            boolean b;
            // Mode 1 on a folder moves it into the recycle folder. If no recycle folder is
            // returned, the removal counts as failed.
            if (n == 1 && fileInfo.directory) {
                final FileInfo recycleDir = this.recordToRecycle(node, fileInfo.path, archiveSource, fileInfo, null);
                if (recycleDir != null) {
                    fileInfo2 = null;
                    try {
                        final boolean file = fileInfo.isFile;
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
                        // An encfs move needs both paths in the same matched volume group, with no
                        // archive, internal or gocryptfs flag set. The gocryptfs and archive
                        // branches below apply the same rule to their own kind.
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
                            // A plain file off a volume path is allowed only when node is the
                            // item's own node. A folder off a volume, or a file on one, is denied.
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
                            final boolean sameVolume = StorageRegistry.sameVolume(source, mount);
                            if (sameVolume && !fileInfo.isReadOnly()) {
                                AppImpl.helper.refresh(fileInfo.path);
                            }
                            // A folder may move only within its own volume, and only if it is
                            // read-only or the target is not a restricted path.
                            b4 = sameVolume && (fileInfo.isReadOnly() || !PathRules.isRestrictedPath(target));
                            if (source != null) {
                                final int sourceKind = source.kind;
                            }
                            if (mount != null) {
                                final int targetKind = mount.kind;
                            }
                        }
                        // A denial throws here. The finally block then reloads the recycle folder,
                        // and the outer catch passes the exception on through rethrow.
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
                // Every other mode is delegated to transfer, which receives true only for mode 1.
                // No renamed item is produced, so markRenamed is skipped.
                b = node.transfer(fileInfo, n, copyCallback, n == 1);
                fileInfo2 = null;
            }
            if (b) {
                // Mode 2 does not add to the item counter.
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
                final int[] dimensions = DuplicateLookup.getDimensions(fileInfo);
                if (dimensions != null) {
                    final int n6 = dimensions[0];
                    final int n7 = dimensions[1];
                    final int n8 = dimensions[2];
                    final DuplicateFinder task = DuplicatesService.getTask(n6);
                    if (task != null) {
                        final HashKey hashKey = new HashKey(n8);
                        synchronized (task.groups) {
                            final LinkedHashMap groups = task.groups;
                            if (n7 == 0) {
                                final Iterator iterator = groups.values().iterator();
                                while (iterator.hasNext()) {
                                    final java.util.Set set = (java.util.Set) iterator.next();
                                    if (task.cancelled) {
                                        break;
                                    }
                                    // A group left with one member or fewer is no longer a
                                    // duplicate set and is dropped. The scan also drops such
                                    // groups as it passes them and stops at the first group that
                                    // held the key.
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
                                        // The group is removed with the same boxed Integer key
                                        // that get used above.
                                        task.groups.remove(Integer.valueOf(n7));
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
}
