package libs;
import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.graphics.PointF;

import com.fenbemex.AppImpl;
import com.fenbemex.activities.BrowseActivity;
import com.fenbemex.addons.Archive$OpenListener;
import net.sf.sevenzipjbinding.IArchiveOpenCallback;
import net.sf.sevenzipjbinding.IArchiveOpenVolumeCallback;
import net.sf.sevenzipjbinding.ICryptoGetTextPassword;
import com.fenbemex.libs.pdf.Pdfium;
import com.fenbemex.providers.DocProvider;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.PriorityQueue;
import java.util.concurrent.atomic.AtomicInteger;

public final class FileOperation implements Archive$OpenListener, IArchiveOpenCallback, IArchiveOpenVolumeCallback,
        ICryptoGetTextPassword, ServiceListener, FileTreeListener, ResultCallback, Authenticator, PartsCallback, ProgressListener3 {
    // Generic slots; what each one holds depends on the role this instance plays.
    public java.lang.Object fourth;
    public java.lang.Object second;
    public java.lang.Object first;
    public java.lang.Object third;

    public boolean scheduleTask(ArchiveSource task) {
        TaskHost host = (TaskHost) third;
        TaskStarter starter = new TaskStarter(this, task, (byte) 0);
        WindowBase window = (HostWindow) host.window;
        // A finishing window gets nothing posted, and the caller sees false.
        if (window != null && window.state.finishing) {
            return false;
        }
        // The task is started later on the host handler's thread, not on the caller's.
        host.handler().post(new PostedRunnable(host, starter, (byte) 26));
        return true;
    }

    /**
     * Both maps are updated together under this lock, so uri to prefix and prefix to uri stay
     * inverse.
     */
    public synchronized java.lang.String registerNamespace(java.lang.String uri, java.lang.String prefix) throws MetadataException {
        Checks.requireNamespace(uri);
        if (prefix == null || prefix.length() == 0) {
            throw new MetadataException("Empty prefix", 4);
        }
        // Prefixes are stored with a trailing colon, but the XML-name check runs on the part
        // before it.
        if (prefix.charAt(prefix.length() - 1) != ':') {
            prefix = prefix.concat(":");
        }
        if (!XmlNames.isValidName(prefix.substring(0, prefix.length() - 1))) {
            throw new MetadataException("The prefix is a bad XML name", 201);
        }
        java.lang.String registeredPrefix = (java.lang.String) ((HashMap) first).get(uri);
        java.lang.String registeredUri = (java.lang.String) ((HashMap) second).get(prefix);
        // A namespace that is already registered keeps its first prefix, and the requested one is
        // ignored.
        if (registeredPrefix != null) {
            return registeredPrefix;
        }
        if (registeredUri != null) {
            // The prefix is taken by another namespace: derive a free one.
            java.lang.String candidate = prefix;
            int suffix = 1;
            while (((HashMap) second).containsKey(candidate)) {
                // Tries "dc_1_:", "dc_2_:", and so on for a taken "dc:" until one is free.
                candidate = prefix.substring(0, prefix.length() - 1) + "_" + suffix + "_:";
                suffix++;
            }
            prefix = candidate;
        }
        ((HashMap) second).put(prefix, uri);
        ((HashMap) first).put(uri, prefix);
        return prefix;
    }

    @Override
    public void onFileFound(FileInfo file) {
        ResultCursor cursor = ((CursorHolder) first).cursor;
        if (!cursor.isClosed()) {
            // Only the name is lowercased, so the query in second must already be lower case to
            // match.
            if (file.getName().toLowerCase().contains((java.lang.String) second)) {
                DocProvider.addRow((java.lang.String) third, cursor, file);
            }
            return;
        }
        // A closed cursor means nobody reads results anymore, so the walk is aborted.
        Cancellation.abort();
    }

    /**
     * Binary search over ascending values. The result is 0 when value is not above the first
     * element, size when above the last, and mid+1 on an exact hit. For [10, 20, 30], 25 gives 2
     * and 20 gives 2.
     */
    public int countUpTo(int value) {
        int size = ((IntArrayList) second).size;
        int low = 0;
        if (size != 0) {
            int[] values = (int[]) ((IntArrayList) third).data;
            if (value > values[0]) {
                int high = size - 1;
                if (value > values[high]) {
                    return size;
                }
                while (high - low > 1) {
                    int mid = (high + low) / 2;
                    int current = ((int[]) ((IntArrayList) fourth).data)[mid];
                    if (current > value) {
                        high = mid;
                        continue;
                    }
                    if (current == value) {
                        return mid + 1;
                    }
                    low = mid;
                }
                return high;
            }
        }
        return 0;
    }

    public void openFile(FileInfo file) {
        ((TaskHost) third).open(file);
    }

    public synchronized java.lang.String getNamespacePrefix(java.lang.String uri) {
        return (java.lang.String) ((HashMap) first).get(uri);
    }

    public void advance(ArchiveSource task) {
        addProgress(1L, task, false);
    }

    public FileInfo fastDelete(FileInfo file, ArchiveSource task) {
        // Each call takes a new id from the task's counter, shared by the log line and the
        // progress notification.
        int operationId = task.operationCounter.addAndGet(1);
        AppLog.info("OPERATION", "#" + operationId + " FAST DELETE " + file);
        java.lang.String path = file.path;
        setCurrentPaths(task, path, path);
        // With skipFastDelete set, only the plain storage delete runs. Otherwise local files try
        // FastDelete.deleteTree first, and the storage delete still runs when that fails or the
        // file is not local.
        if (AppImpl.config.skipFastDelete() ? Storage.instance().delete(file.path) : file.local && FastDelete.deleteTree(file) || Storage.instance().delete(file.path)) {
            countItem(task, file.isDirectory());
            addProgress(1L, task, false);
            notifyProgress(operationId, task, -1, true);
            onItemDone(file);
            return file;
        }
        // Returns null when every delete attempt fails; counters and progress are then left
        // unchanged.
        return null;
    }

    public HeaderResult readHeaders(boolean expectContinue) throws IOException {
        try {
            // Keeps the catch below valid for a callee that throws undeclared IOExceptions.
            if (false) {
                throw (IOException) null;
            }
            HeaderResult result = ((StreamCodec) fourth).readHeaders(expectContinue);
            // The returned result is tied to this instance so later stages can reach it.
            if (result != null) {
                result.owner = this;
                return result;
            }
            return result;
        } catch (IOException e) {
            trackFailure(e);
            throw e;
        }
    }

    public ArchiveSource getTask(int index) {
        return ((TaskQueue) second).get(index);
    }

    public int resolveConflict(FileInfo source, java.lang.String targetPath, ArchiveSource task, ConflictResult result) {
        java.lang.String namePath = targetPath;
        ProgressUi ui = (ProgressUiImpl) first;
        FileInfo existing = FileResolver.resolve(targetPath);
        boolean same = false;
        if (existing == null) {
            result.targetPath = targetPath;
            return 0;
        }
        result.existing = existing;
        int mode = task.mode;
        int forFolder;
        // In modes 6 and 7 a directory follows the file choice rather than the folder choice.
        if (mode != 7 && mode != 6 && source.isDirectory()) {
            forFolder = 1;
        } else {
            forFolder = 0;
        }
        // The user is asked only when no apply-to-all flag is set for this kind of item.
        if ((forFolder == 0 || !task.applyToAllFolders) && (forFolder != 0 || !task.applyToAllFiles)) {
            task.beginWait();
            if (ui.isDetached()) {
                TaskQueue queue = (TaskQueue) second;
                TaskService service = ui.service;
                // While detached, the question goes out as a notification, and only when the queue
                // has active tasks.
                if (queue.activeCount() > 0) {
                    int taskId = task.id;
                    Notifications.cancel(taskId);
                    android.content.Intent intent = new android.content.Intent(service, BrowseActivity.class);
                    intent.setPackage(AppInfo.packageName());
                    intent.setAction("action_thread_file_exists");
                    IntentUtils.setData(intent, Uris.parse(source.uriString()));
                    intent.putExtra("thread_id", taskId);
                    intent.putExtra("thread_dir", source.directory);
                    intent.putExtra("thread_src", source.path);
                    intent.putExtra("thread_dst", existing.path);
                    java.lang.String title = Localizer.get(source.directory ? Strings.folder_exists : Strings.file_exists);
                    Notifications.show(taskId,
                            Notifications.build(service, Drawables.notification_task, title, title, Localizer.get(Strings.click_to_see_options_dialog), null,
                            false, true, true, PendingIntent.getActivity(service, taskId, intent, IntentUtils.pendingFlags(0)), 0, true, true,
                            "CH_COMMON"));
                }
            } else {
                askOverwrite(source, existing, task);
            }
            task.endWait();
        }
        // The action is read only after the wait ends, so a choice made during the wait is the one
        // used.
        int action;
        if (forFolder != 0) {
            action = task.folderAction;
        } else {
            action = task.fileAction;
        }
        MarkableStream sourceIn = null;
        java.lang.String cloudHash = null;
        switch (action) {
            case 1:
            case 2:
                result.targetPath = targetPath;
                return action;
            case 3:
            case 7:
                if (forFolder == 0) {
                    // Quick compare treats equal size and modification time as identical contents
                    // without reading either file.
                    if (task.quickCompare) {
                        if (source.size == existing.size && source.modified == existing.modified) {
                            return 4;
                        }
                    } else {
                        compared: {
                            if (source.size == existing.size) {
                                boolean readable = source.source().isReadable();
                                long offset = 0L;
                                differs: {
                                    if (readable) {
                                        if (existing.source().isReadable()) {
                                            // Compare both files chunk by chunk (30 MiB each) using CRC-32.
                                            long size = source.size;
                                            MarkableStream existingIn = null;
                                            while (offset < size) {
                                                long next = 31457280L + offset;
                                                if (next >= 2147483647L) {
                                                    break;
                                                }
                                                try {
                                                    sourceIn = new MarkableStream(source.openStream(offset), source.bufferSize());
                                                    // The mark limit equals the chunk length, so a whole
                                                    // chunk can be buffered.
                                                    sourceIn.mark(31457280);
                                                    java.lang.String sourceCrc = HashUtils.digest(sourceIn, source.bufferSize(), "CRC-32");
                                                    IoUtils.closeQuietly(sourceIn);
                                                    existingIn = new MarkableStream(existing.openStream(offset), source.bufferSize());
                                                    existingIn.mark(31457280);
                                                    java.lang.String existingCrc = HashUtils.digest(existingIn, existing.bufferSize(), "CRC-32");
                                                    IoUtils.closeQuietly(existingIn);
                                                    if (TextUtil.isEmpty(sourceCrc) || sourceCrc.equalsIgnoreCase(existingCrc)) {
                                                        offset = next;
                                                        continue;
                                                    }
                                                } catch (Throwable e) {
                                                    IoUtils.closeQuietly(sourceIn);
                                                    IoUtils.closeQuietly(existingIn);
                                                    break differs;
                                                }
                                                IoUtils.closeQuietly(sourceIn);
                                                IoUtils.closeQuietly(existingIn);
                                                break differs;
                                            }
                                            IoUtils.closeQuietly(sourceIn);
                                            IoUtils.closeQuietly(existingIn);
                                            same = true;
                                            break compared;
                                        }
                                        // When only the source can be read, its contents are
                                        // hashed and compared with a hash the existing file
                                        // already reports, in the order SHA-1, MD5, then cloud
                                        // hash.
                                        if (!TextUtil.isEmpty(existing.sha1)) {
                                            java.lang.String hash = HashUtils.digest(source.openStream(0L), source.bufferSize(), "SHA-1");
                                            same = existing.sha1.equalsIgnoreCase(hash);
                                            break compared;
                                        }
                                        if (!TextUtil.isEmpty(existing.md5)) {
                                            java.lang.String hash = HashUtils.digest(source.openStream(0L), source.bufferSize(), "MD5");
                                            same = existing.md5.equalsIgnoreCase(hash);
                                            break compared;
                                        }
                                        if (!TextUtil.isEmpty(existing.cloudHash)) {
                                            java.lang.String existingPath = existing.path;
                                            InputStream stream = source.openStream(0L);
                                            long modified = source.modified;
                                            long size = source.size;
                                            int bufferSize = source.bufferSize();
                                            if (existingPath.contains("dropbox.com/")) {
                                                try {
                                                    java.lang.String[] hashes = HashUtils.digestAll(stream, bufferSize, "DropBoxHash");
                                                    if (hashes != null && hashes.length > 0) {
                                                        cloudHash = HashFormat.normalize(hashes[0]);
                                                    }
                                                } catch (Throwable e) {
                                                    AppLog.warn("HashUtils", "DROPBOX", TextUtil.describe(e));
                                                }
                                            } else if (existingPath.contains("graph.microsoft.com/")) {
                                                try {
                                                    java.lang.String[] hashes = HashUtils.digestAll(stream, bufferSize, "QuickXor");
                                                    if (hashes != null && hashes.length > 0) {
                                                        cloudHash = HashFormat.normalize(hashes[0]);
                                                    }
                                                } catch (Throwable e) {
                                                    AppLog.warn("HashUtils", "MS.XOR-HASH", TextUtil.describe(e));
                                                }
                                            } else {
                                                // For other cloud paths the "hash" is built from
                                                // modification time and size, e.g. "1700:4096".
                                                cloudHash = modified + ":" + size;
                                            }
                                            same = existing.cloudHash.equalsIgnoreCase(cloudHash);
                                            break compared;
                                        }
                                    } else {
                                        // When the source cannot be read, hashes both sides
                                        // already report are compared first. After that, the
                                        // existing file is hashed against a hash the source
                                        // reports.
                                        if (!TextUtil.isEmpty(source.md5) && !TextUtil.isEmpty(existing.md5)) {
                                            same = source.md5.equalsIgnoreCase(existing.md5);
                                            break compared;
                                        }
                                        if (!TextUtil.isEmpty(source.sha256) && !TextUtil.isEmpty(existing.sha256)) {
                                            same = source.sha256.equalsIgnoreCase(existing.sha256);
                                            break compared;
                                        }
                                        if (!TextUtil.isEmpty(source.sha1) && !TextUtil.isEmpty(existing.sha1)) {
                                            same = source.sha1.equalsIgnoreCase(existing.sha1);
                                            break compared;
                                        }
                                        if (!TextUtil.isEmpty(source.cloudHash) && !TextUtil.isEmpty(existing.cloudHash)) {
                                            same = source.cloudHash.equalsIgnoreCase(existing.cloudHash);
                                            break compared;
                                        }
                                        if (existing.source().isReadable()) {
                                            if (!TextUtil.isEmpty(source.md5)) {
                                                java.lang.String hash = HashUtils.digest(existing.openStream(0L), existing.bufferSize(), "MD5");
                                                same = source.md5.equalsIgnoreCase(hash);
                                                break compared;
                                            }
                                            if (!TextUtil.isEmpty(source.sha1)) {
                                                java.lang.String hash = HashUtils.digest(existing.openStream(0L), existing.bufferSize(), "SHA-1");
                                                same = source.sha1.equalsIgnoreCase(hash);
                                                break compared;
                                            }
                                            if (!TextUtil.isEmpty(source.sha256)) {
                                                java.lang.String hash = HashUtils.digest(existing.openStream(0L), existing.bufferSize(), "SHA-256");
                                                same = source.sha256.equalsIgnoreCase(hash);
                                                break compared;
                                            }
                                        }
                                    }
                                }
                                // Sizes differ, or no hash pair could be compared, so the files
                                // count as different.
                                same = false;
                            }
                        }
                        if (same) {
                            return 4;
                        }
                    }
                }
                // Contents that do not match, and folders, both end with result 2 for the original
                // target path.
                result.targetPath = targetPath;
                return 2;
            case 4:
                break;
            case 5:
            case 8:
                {
                    // The counter starts at 1 and picks the first free variant of the target path.
                    java.lang.String uniquePath = FileResolver.uniqueName(source.isDirectory(), targetPath, new AtomicInteger(1));
                    setCurrentPaths(task, source.path, uniquePath);
                    result.targetPath = uniquePath;
                    break;
                }
            case 6:
                {
                    // A typed name replaces the last path segment and is cleared, so it applies to
                    // this conflict only.
                    if (!TextUtil.isEmpty(task.newName)) {
                        namePath = TextUtil.joinPath(TextUtil.parentOf(targetPath), task.newName);
                        task.newName = null;
                    }
                    java.lang.String uniquePath = FileResolver.uniqueName(source.isDirectory(), namePath, new AtomicInteger(1));
                    setCurrentPaths(task, source.path, uniquePath);
                    result.targetPath = uniquePath;
                    return action;
                }
            // Any other action cancels the task and aborts the running operation.
            default:
                task.cancel();
                Cancellation.abort();
                return 0;
        }
        return action;
    }

    public void parsePackages() {
        TableHeader tableHeader = (TableHeader) readChunk();
        ByteBuffer buffer = (ByteBuffer) second;
        first = StringPoolReader.read(buffer, (StringPoolHeader) readChunk());
        third = new ResourceTable(true);
        PackageHeader packageHeader = (PackageHeader) readChunk();
        // packageCount is read as unsigned 32-bit.
        for (int i = 0; i < (tableHeader.packageCount & 0xffffffffL); i++) {
            ResourcePackage resourcePackage = new ResourcePackage();
            resourcePackage.typeSpecs = new HashMap<>();
            resourcePackage.types = new HashMap<>();
            java.lang.String packageName = packageHeader.name;
            short headerSize = packageHeader.headerSize;
            resourcePackage.id = (short) (int) (packageHeader.id & 0xffffffffL);
            // The position is just past the package header, so offsets from the header start are
            // reduced by headerSize. With chunkStart 1000, headerSize 288 and typeStringsOffset
            // 288, the seek lands at 1000.
            long packageStart = buffer.position();
            int typeStringsOffset = packageHeader.typeStringsOffset;
            if (typeStringsOffset > 0) {
                Buffers.seek(buffer, typeStringsOffset + packageStart - headerSize);
                resourcePackage.typeStrings = StringPoolReader.read(buffer, (StringPoolHeader) readChunk());
            }
            int keyStringsOffset = packageHeader.keyStringsOffset;
            if (keyStringsOffset > 0) {
                Buffers.seek(buffer, packageStart + keyStringsOffset - headerSize);
                resourcePackage.keyStrings = StringPoolReader.read(buffer, (StringPoolHeader) readChunk());
            }
            while (true) {
                // The package ends at buffer end or at the next package chunk, and is stored only
                // then.
                if (!buffer.hasRemaining()) {
                    packageHeader = null;
                    break;
                }
                ChunkHeader chunk = readChunk();
                short chunkType = chunk.type;
                long chunkStart = buffer.position();
                // A chunk of type 0 moves the position to the buffer's end, so the next pass stops
                // the loop.
                if (chunkType == 0) {
                    int position = buffer.position();
                    buffer.position(buffer.remaining() + position);
                    continue;
                }
                switch (chunkType) {
                    case 512:
                        // Start of the next package.
                        packageHeader = (PackageHeader) chunk;
                        break;
                    case 513:
                        {
                            TypeHeader typeHeader = (TypeHeader) chunk;
                            // Each entry takes 4 bytes, so a count above remaining/4 cannot fit.
                            // It is rejected before the array is allocated.
                            if (typeHeader.entryCount < 0 || typeHeader.entryCount > buffer.remaining() / 4) {
                                throw new ParserException("invalid type entry count: " + typeHeader.entryCount);
                            }
                            long[] offsets = new long[typeHeader.entryCount];
                            for (int j = 0; j < typeHeader.entryCount; j++) {
                                offsets[j] = buffer.getInt() & 0xffffffffL;
                            }
                            ResourceType resourceType = new ResourceType();
                            short typeId = (short) (typeHeader.id & 0xff);
                            resourceType.id = typeId;
                            ResConfig config = typeHeader.config;
                            Locale locale = resourceType.locale = new Locale(config.language, config.country);
                            resourceType.density = config.density & 0xffff;
                            resourceType.variant = config.variant;
                            StringPool typeStrings = resourcePackage.typeStrings;
                            // Type ids are 1-based while string-pool indexes are 0-based.
                            int nameIndex = (short) (typeHeader.id & 0xff) - 1;
                            resourceType.name = typeName(typeStrings, nameIndex);
                            Buffers.seek(buffer, typeHeader.entriesStart + chunkStart - typeHeader.headerSize);
                            ByteBuffer entries = buffer.slice();
                            // Entries are read little-endian regardless of the slice's default
                            // order.
                            entries.order(ByteOrder.LITTLE_ENDIAN);
                            resourceType.entries = entries;
                            resourceType.keyStrings = resourcePackage.keyStrings;
                            resourceType.offsets = offsets;
                            resourceType.globalStrings = (StringPool) first;
                            HashMap types = resourcePackage.types;
                            java.util.List list = (java.util.List) types.get(typeId);
                            if (list == null) {
                                list = new ArrayList<>();
                                types.put(typeId, list);
                            }
                            list.add(resourceType);
                            ((HashSet) fourth).add(locale);
                            // Jumps to the chunk end so that padding or unread data does not shift
                            // the next chunk.
                            Buffers.seek(buffer, chunkStart + typeHeader.chunkSize());
                            continue;
                        }
                    case 514:
                        {
                            TypeSpecHeader specHeader = (TypeSpecHeader) chunk;
                            if (specHeader.entryCount < 0 || specHeader.entryCount > buffer.remaining() / 4) {
                                throw new ParserException("invalid type spec entry count: " + specHeader.entryCount);
                            }
                            long[] flags = new long[specHeader.entryCount];
                            for (int j = 0; j < specHeader.entryCount; j++) {
                                flags[j] = buffer.getInt() & 0xffffffffL;
                            }
                            TypeSpec spec = new TypeSpec();
                            byte specId = specHeader.id;
                            short id = spec.id = (short) (specId & 0xff);
                            spec.flags = flags;
                            spec.name = typeName(resourcePackage.typeStrings, (short) (specId & 0xff) - 1);
                            resourcePackage.typeSpecs.put(id, spec);
                            Buffers.seek(buffer, chunkStart + specHeader.chunkSize());
                            continue;
                        }
                    case 515:
                        {
                            LibraryHeader library = (LibraryHeader) chunk;
                            // Each entry is a 4-byte id followed by a fixed 128-char UTF-16 name.
                            for (long k = 0L; k < library.count; k += 1L) {
                                buffer.getInt();
                                // Skip the fixed 128-char name.
                                for (int c = 0; c < 128; c++) {
                                    if (buffer.getChar() == '\0') {
                                        // After a terminator at index c, the remaining (127 - c)
                                        // chars of 2 bytes each are skipped. A terminator at c =
                                        // 10 skips 234 bytes.
                                        buffer.position(buffer.position() + (127 - c) * 2);
                                        break;
                                    }
                                }
                            }
                            Buffers.seek(buffer, chunkStart + chunk.chunkSize());
                            continue;
                        }
                    default:
                        throw new ParserException(Texts.withHex(chunkType, "unexpected chunk type: 0x"));
                }
                break;
            }
            ((HashMap) ((ResourceTable) third).packages).put(resourcePackage.id, resourcePackage);
        }
    }

    /**
     * index is the type id minus 1; an out-of-range index throws and reports the 1-based id.
     */
    private static java.lang.String typeName(StringPool pool, int index) {
        java.lang.String[] strings = pool != null ? (java.lang.String[]) pool.strings : null;
        if (strings == null || index < 0 || index >= strings.length) {
            throw new ParserException("invalid type id: " + (index + 1));
        }
        return strings[index];
    }

    public synchronized java.lang.String getNamespaceUri(java.lang.String prefix) {
        // Accepts a prefix with or without the trailing colon; a null prefix throws
        // NullPointerException.
        java.lang.String key = !prefix.endsWith(":") ? prefix.concat(":") : prefix;
        return (java.lang.String) ((HashMap) second).get(key);
    }

    public void trackFailure(IOException e) {
        ((FailureTracker) third).noteFailure();
        PooledConnection connection = ((StreamCodec) fourth).connection();
        // Must be entered without already holding the connection owner's lock; a caller that holds
        // it reaches LockAssert.fail instead.
        if (!Thread.holdsLock(connection.owner)) {
            synchronized (connection.owner) {
                if (e instanceof StreamResetError) {
                    int code = ((StreamResetError) e).errorCode;
                    // Code 5 marks the connection only from its second occurrence. Code 6 never
                    // marks it. Any other reset code marks it and counts a failure at once.
                    if (code == 5) {
                        if (++connection.refusedStreams > 1) {
                            connection.noNewUses = true;
                            connection.failureCount++;
                        }
                    } else if (code != 6) {
                        connection.noNewUses = true;
                        connection.failureCount++;
                    }
                } else if ((connection.multiplexer != null ? 1 : 0) == 0 || e instanceof ShutdownError) {
                    connection.noNewUses = true;
                    if (connection.successCount == 0) {
                        if (e != null) {
                            connection.owner.reportFailure(connection.route, e);
                        }
                        connection.failureCount++;
                    }
                }
            }
            return;
        }
        LockAssert.fail();
    }

    public Bitmap renderPage(PdfSource source, int page, int width, int height) throws Exception {
        try {
            PdfEngine engine = (PdfEngine) second;
            OpenedPdf document = null;
            Throwable error;
            failed: {
                try {
                    document = engine.open((android.content.Context) first, source.location, source.password, source.options);
                } catch (Throwable t) {
                    error = t;
                    break failed;
                }
                Bitmap bitmap;
                try {
                    int[] pageSize;
                    // Page-size queries on the shared Pdfium instance run under PdfEngine.LOCK, so
                    // they never overlap with other holders of that lock.
                    synchronized (PdfEngine.LOCK) {
                        pageSize = ((Pdfium) engine.pdfium).getPageSize(document.handle, page, engine.pageOptions);
                    }
                    PointF size = new PointF(pageSize[0], pageSize[1]);
                    // The larger of the two ratios is used, so the bitmap covers at least width by
                    // height and keeps the page's aspect ratio. For a 600×800 page and a 300×300
                    // request, the scale is max(0.5, 0.375) = 0.5, giving 300×400.
                    float scale = Math.max(width / size.x, height / size.y);
                    android.graphics.Point point = new android.graphics.Point((int) (size.x * scale), (int) (size.y * scale));
                    bitmap = Bitmap.createBitmap(point.x, point.y, Bitmap.Config.ARGB_8888);
                    ((PdfEngine) second).render(document, bitmap, page, 0, 0, point.x, point.y, false);
                } catch (Throwable t) {
                    error = t;
                    break failed;
                }
                try {
                    engine.close(document);
                } catch (Throwable ignored) {}
                return bitmap;
            }
            // On failure the document is closed only if it was opened. Errors from close are
            // swallowed so the original error is the one rethrown.
            if (document != null) {
                try {
                    engine.close(document);
                } catch (Throwable ignored) {}
            }
            throw error;
        } catch (Throwable thrown) {
            // Rethrows any Throwable, checked or not, without wrapping it.
            throw sneakyThrow(thrown);
        }
    }

    public void makeFreeSpace() {
        synchronized (fourth) {
            // The first queue is emptied before the second is touched. Eviction stops once the
            // combined size is below maxCachedParts, and each evicted bitmap is recycled.
            while (((PriorityQueue) second).size() + ((PriorityQueue) first).size() >= CacheConfig.maxCachedParts && !((PriorityQueue) first).isEmpty()) {
                ((PagePart) ((PriorityQueue) first).poll()).bitmap.recycle();
            }
            while (((PriorityQueue) second).size() + ((PriorityQueue) first).size() >= CacheConfig.maxCachedParts && !((PriorityQueue) second).isEmpty()) {
                ((PagePart) ((PriorityQueue) second).poll()).bitmap.recycle();
            }
        }
    }

    /**
     * The returned list is a read-only copy taken under this object's lock.
     */
    public synchronized java.util.List snapshotCalls() {
        ArrayList list = new ArrayList<>();
        list.addAll((CallDeque) fourth);
        CallDeque pending = (CallDeque) third;
        int head = pending.head;
        int tail = pending.tail;
        if (head != tail) {
            if (head == tail) {
                throw new NoSuchElementException();
            }
            if (pending.elements[head] != null) {
                throw new ClassCastException();
            }
            throw new ConcurrentModificationException();
        }
        return Collections.unmodifiableList(list);
    }

    public synchronized void enqueue(QueuedCall call) {
        ((CallDeque) fourth).addLast(call);
    }
}
