/*
 * Finds duplicate files on a background thread and reports how many extra copies exist and how
 * many bytes they take, through a notification. run clears the shared maps and then calls the
 * stages in a fixed order. scanFiles collects regular files that pass the size and mask filters
 * into sizeGroups, keyed by byte size. It reads plain files directly, media folders through a
 * media-store query, and other folders through ArchiveWalker. removeUniqueSizes drops sizes held
 * by one file only. hashSizeGroups then hashes each remaining file into hashGroups, and
 * countDuplicates sums the groups that still hold two or more files. Each map is guarded by
 * synchronizing on the map itself.
 */
package libs;

import android.database.Cursor;
import android.graphics.drawable.Drawable;

import com.fenbemex.AppImpl;
import com.fenbemex.activities.BrowseActivity;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.TreeMap;

public final class DuplicateFinder extends InterruptibleThread {
    /**
     * Query appended to a walked folder's path and later sent in the result intent as
     * "mix_data_uri"; run resets it to "" before each scan.
     */
    public java.lang.String querySuffix;
    /**
     * Extra copies found: for each hash group, its size minus one.
     */
    public int duplicateCount;
    public boolean running;
    /**
     * Bytes taken by extra copies: for each hash group, copies times the size of its first file.
     */
    public long wastedBytes;
    /**
     * File size to the entries of that size. As a TreeMap it is iterated from the smallest size
     * up.
     */
    public final TreeMap<Long, java.util.Set<DuplicateEntry>> sizeGroups = new TreeMap<>();
    /**
     * Hash group number to the entries sharing it; the LinkedHashMap keeps groups in the order
     * they were first hashed.
     */
    public final LinkedHashMap<Integer, java.util.Set<DuplicateEntry>> hashGroups = new LinkedHashMap<>();
    /**
     * Handle for the running media-store query; scanFiles cancels the old one and makes a new one
     * before each query.
     */
    public FingerprintHandle cancelHandle = new FingerprintHandle();
    /**
     * Time of the last progress update, used by publishProgress to allow at most one update per
     * 800 ms.
     */
    public long lastProgress = java.lang.System.currentTimeMillis();
    /**
     * 1 MiB buffer that computeHash fills with a file's head when reading embedded tags.
     */
    public final byte[] headBuffer = new byte[1048576];
    public final Drawable radioOn = SkinManager.getDrawable(DrawableIds.btn_radio_on, false, false);
    public final Drawable radioOff = SkinManager.getDrawable(DrawableIds.btn_radio_off, false, false);
    /**
     * Entries registered by putEntry, keyed by entry id.
     */
    public final HashMap<Integer, DuplicateEntry> entriesById = new HashMap<>();
    /** The same map as entriesById. */
    public final HashMap<Integer, DuplicateEntry> entriesLock = entriesById;
    /** Entry ids of the files chosen to be kept, one a group; the listing makes them masters. */
    public final HashMap<Integer, Boolean> keptGroupIds = new HashMap<>();
    /**
     * Uses the user's date format preference when one is set, otherwise a default format.
     */
    public final SimpleDateFormat dateFormat = AppImpl.preferences.getDateFormat() != null ? AppImpl.preferences.getDateFormat() : ResHelper.getDateFormat(false, false);
    /**
     * When false, files on non-local file systems are compared by size only and their content is
     * never read.
     */
    public final boolean hashContent;
    public final boolean fullScan;
    public final ArrayList<FileInfo> entries;
    /**
     * The value 8192 accepts every file; any other value must equal a file's blockSize for
     * addEntry to take it.
     */
    public final long extensionMask;
    public final long minSize;
    public final long maxSize;
    public final java.lang.String searchTerm;
    public final boolean ins;
    /**
     * When set, the file extension becomes part of every hash value, so equal content with
     * different extensions is not grouped. replaceEntry also requires a matching extension.
     */
    public final boolean contentCheck;
    public final boolean metadata;
    /**
     * Either "SIZE", "TIME+SIZE", or a digest name passed to HashUtils; the five flags below are
     * matched against it ignoring case.
     */
    public final java.lang.String hashAlgorithm;
    public final boolean qxEnabled;
    public final boolean dropBoxEnabled;
    public final boolean sha1Enabled;
    public final boolean sha256Enabled;
    public final boolean md5Enabled;
    public final java.lang.String threadId;
    public final java.lang.String threadName;
    public final java.lang.String notificationTitle;
    public final android.content.Intent intent;
    public final BlockStream notifier;
    public final ConfigHolder holder;
    /**
     * Whether one folder is searched; the listing then shows paths below it shortened, with the
     * folder (label) left out.
     */
    public final boolean shortenPrefix;
    /** The folder searched when only one is, or null. */
    public final java.lang.String label;

    public DuplicateFinder(EditActionController payload, ArrayList<FileInfo> entries, boolean content, java.lang.String threadId,
                           java.lang.String threadName, int notificationId, long extensionMask, long minSize, long maxSize,
                           java.lang.String searchTerm, boolean contentCheck, boolean ins, boolean metadata,
                           java.lang.String hashAlgorithm, ConfigHolder holder, boolean fullScan) {
        this.hashContent = content;
        this.fullScan = fullScan;
        this.entries = entries;
        this.extensionMask = extensionMask;
        this.minSize = minSize;
        this.maxSize = maxSize;
        this.searchTerm = searchTerm;
        this.ins = ins;
        this.contentCheck = contentCheck;
        this.metadata = metadata;
        this.hashAlgorithm = hashAlgorithm;
        this.qxEnabled = "QuickXor".equalsIgnoreCase(hashAlgorithm);
        this.dropBoxEnabled = "DropBoxHash".equalsIgnoreCase(hashAlgorithm);
        this.sha1Enabled = "SHA-1".equalsIgnoreCase(hashAlgorithm);
        this.sha256Enabled = "SHA-256".equalsIgnoreCase(hashAlgorithm);
        this.md5Enabled = "MD5".equalsIgnoreCase(hashAlgorithm);
        this.threadId = threadId;
        this.threadName = threadName;
        this.notificationTitle = ResHelper.getString(StringRes.duplicates);
        this.intent = new android.content.Intent(AppContext.context, BrowseActivity.class);
        this.intent.setPackage(AppContext.getPackageName());
        // Progress and result notifications go through the service held by the payload's
        // connection.
        this.notifier = new BlockStream(notificationId, this.intent, ((MiXServiceConnection) payload.payload).service);
        this.holder = holder;
        // Example: a list with only "/sdcard/Music" sets shortenPrefix and makes that path the
        // label; two roots or a null list leave label null.
        this.shortenPrefix = entries != null && entries.size() == 1;
        this.label = this.shortenPrefix ? entries.get(0).path : null;
    }

    /**
     * Synchronized on this, so files reported from several walkers are added one at a time.
     * Directories and virtual entries are ignored.
     */
    public final synchronized void addEntry(FileInfo fileEntry) {
        if (fileEntry.directory) {
            return;
        }
        if (fileEntry.isVirtual()) {
            return;
        }
        // A size of 0 is always rejected. Example: with minSize 1000, a 500-byte file is skipped,
        // while a 4096-byte file is kept if it is not above maxSize.
        if (fileEntry.size > 0 && fileEntry.size >= this.minSize && fileEntry.size <= this.maxSize) {
            if (this.extensionMask != 8192 && this.extensionMask != fileEntry.blockSize) {
                return;
            }
            try {
                // The size map is locked while holding the lock on this, so each set is read,
                // extended and put back as one step.
                synchronized (this.sizeGroups) {
                    java.util.Set set = (java.util.Set) this.sizeGroups.get(fileEntry.size);
                    if (set == null) {
                        set = new LinkedHashSet();
                    }
                    set.add(createEntry(fileEntry));
                    this.sizeGroups.put(fileEntry.size, set);
                }
            } catch (Throwable e) {
                // A failure to build the entry is logged and only that file is left out.
                AppLog.errorFormat("DUPLICATES", "FIND", StringUtils2.toMessage(e));
            }
        }
    }

    /**
     * Drains sizeGroups, removing each group and each entry before it is processed. Handled data
     * is released as it goes, and an interruption leaves nothing half-done in the map.
     */
    public final void hashSizeGroups() {
        synchronized (this.sizeGroups) {
            Iterator groupIterator = this.sizeGroups.values().iterator();
            while (groupIterator.hasNext()) {
                java.util.Set set = (java.util.Set) groupIterator.next();
                // The group is removed before the interrupt check, so an interrupted run drops it
                // without hashing.
                groupIterator.remove();
                if (this.interrupted) {
                    break;
                }
                Iterator entryIterator = set.iterator();
                while (entryIterator.hasNext()) {
                    DuplicateEntry hashEntry = (DuplicateEntry) entryIterator.next();
                    entryIterator.remove();
                    if (this.interrupted) {
                        break;
                    }
                    // Throttled progress, showing the path being hashed with no suffix.
                    publishProgress(hashEntry.path, "");
                    try {
                        // A group of 0 means not hashed yet; entries given a stored hash by
                        // createEntry skip reading the file.
                        if (hashEntry.group == 0) {
                            // The FileInfo is rebuilt from the stored path and id, so reading the
                            // content needs no FileInfo from the scan.
                            computeHash(hashEntry, FileInfo.create(hashEntry.path, String.valueOf(hashEntry.fileId), ConnectionManager.get(hashEntry.path), false));
                        }
                        // Entries whose hash stays 0 go into no group. Groups are keyed by the int
                        // group, not by hashKey.
                        if (hashEntry.group != 0) {
                            synchronized (this.hashGroups) {
                                java.util.Set hashSet = (java.util.Set) this.hashGroups.get(hashEntry.group);
                                if (hashSet == null) {
                                    hashSet = new LinkedHashSet();
                                }
                                hashSet.add(hashEntry);
                                this.hashGroups.put(hashEntry.group, hashSet);
                            }
                        }
                    } catch (Throwable e) {
                        // A hashing failure is logged and the entry is dropped; it joins no group.
                        AppLog.errorFormat("DUPLICATES", "HASH", StringUtils2.toMessage(e));
                    }
                }
            }
            // Clears whatever an interruption left behind.
            this.sizeGroups.clear();
        }
    }

    /**
     * Drops groups of zero or one entry and adds up the rest. Example: a group of three 10-byte
     * files adds 2 to duplicateCount and 20 to wastedBytes.
     */
    public final void countDuplicates() {
        synchronized (this.hashGroups) {
            Iterator groupIterator = this.hashGroups.values().iterator();
            while (groupIterator.hasNext()) {
                java.util.Set<DuplicateEntry> set = (java.util.Set<DuplicateEntry>) groupIterator.next();
                if (this.interrupted) {
                    break;
                } else if (set == null || set.size() <= 1) {
                    groupIterator.remove();
                } else {
                    // Picks the first entry in iteration order; all entries in a group have the
                    // same hash, so its size stands for the group.
                    DuplicateEntry first = null;
                    for (DuplicateEntry hashEntry : set) {
                        if (first == null) {
                            first = hashEntry;
                        }
                    }
                    this.duplicateCount += set.size() - 1;
                    long wasted = this.wastedBytes;
                    long copies = (long) (set.size() - 1);
                    long entrySize = first.fileSize;
                    try {
                        Long.signum(copies);
                        this.wastedBytes = wasted + (copies * entrySize);
                    } catch (Throwable e) {
                        throw new IllegalMonitorStateException();
                    }
                }
            }
        }
    }

    /**
     * Only sizes shared by two or more files can hold duplicates, so single-file sizes are dropped
     * before any file is read.
     */
    public final void removeUniqueSizes() {
        synchronized (this.sizeGroups) {
            Iterator groupIterator = this.sizeGroups.values().iterator();
            while (groupIterator.hasNext()) {
                java.util.Set set = (java.util.Set) groupIterator.next();
                if (this.interrupted) {
                    break;
                } else if (set.size() <= 1) {
                    groupIterator.remove();
                }
            }
        }
        AppImpl.startBackgroundTask();
    }

    /**
     * Writes the totals to the log and builds the notification text as an item count plus the
     * formatted wasted size. The intent carries the thread id and query suffix so the result can
     * be opened.
     */
    public final void reportResult() {
        java.lang.String size = ScreenUtil.formatSize(this.wastedBytes);
        AppLog.debugFormat("DUPLICATES", "FINISHED", "Count: " + this.duplicateCount + ", Size: " + size);
        this.intent.setAction("com.fenbemex.DUPLICATES");
        this.intent.putExtra("thread_id", this.threadId);
        this.intent.putExtra("mix_data_uri", this.querySuffix);
        java.lang.String message = ResHelper.formatItemCount(new android.graphics.Point(this.duplicateCount, 0), false) + ", " + ResHelper.getString(StringRes.size) + ": " + size;
        this.notifier.showResultNotification(this.intent, message, false);
    }

    /**
     * The entry id is a hash of the path when the file asks for path hashing, otherwise the file's
     * own id.
     */
    public final DuplicateEntry createEntry(FileInfo fileEntry) {
        DuplicateEntry hashEntry = new DuplicateEntry(fileEntry.usePathHash ? StringUtils2.hashString(fileEntry.path) : fileEntry.id);
        fileEntry.getFileSystem().isLocal();
        hashEntry.fileId = fileEntry.id;
        hashEntry.path = fileEntry.path;
        hashEntry.fileSize = fileEntry.size;
        // The entry's size field receives the file timestamp; the TIME+SIZE mode of computeHash
        // reads it back from there.
        hashEntry.size = fileEntry.timestamp;
        hashEntry.key = fileEntry.path;
        hashEntry.label = fileEntry.getFileName();
        // Reuse a hash the file system already reports for the chosen algorithm
        java.lang.String hash;
        java.lang.String prefix;
        // QuickXor and DropBox hashes both come from the file's cloud hash, told apart only by
        // prefix.
        if (this.qxEnabled) {
            hash = fileEntry.cloudHash;
            prefix = "QX";
        } else if (this.dropBoxEnabled) {
            hash = fileEntry.cloudHash;
            prefix = "DB";
        } else if (this.sha1Enabled) {
            hash = fileEntry.sha1;
            prefix = "SHA-1";
        } else if (this.sha256Enabled) {
            hash = fileEntry.sha256;
            prefix = "SHA-256";
        } else if (this.md5Enabled) {
            hash = fileEntry.md5;
            prefix = "MD5";
        } else {
            hash = "";
            prefix = "";
        }
        // With no stored hash, group stays 0, which makes hashSizeGroups compute it from the
        // file.
        if (!StringUtils2.isEmpty(hash)) {
            setHash(hashEntry, prefix, hash, fileEntry.extension);
        }
        return hashEntry;
    }

    /**
     * Example: with lastProgress at 1000, a call at 1500 is skipped and a call at 1800 updates the
     * notification.
     */
    public final void publishProgress(java.lang.String path, java.lang.String progress) {
        long currentTimeMillis = java.lang.System.currentTimeMillis();
        if (currentTimeMillis >= this.lastProgress + 800) {
            this.lastProgress = currentTimeMillis;
            this.notifier.updateProgress(this.notificationTitle, StringUtils2.formatPath(path).concat(progress));
        }
    }

    /**
     * Removes the entry with entryId from the set. If the extension check allows it, a freshly
     * hashed entry for fileEntry is added in its place and true is returned. A failed hash or an
     * extension mismatch returns false, and the old entry stays removed.
     */
    public final boolean replaceEntry(java.util.Set<DuplicateEntry> set, int entryId, FileInfo fileEntry) {
        for (DuplicateEntry hashEntry : set) {
            if (this.interrupted) {
                break;
            }
            if (hashEntry.id != entryId) {
                continue;
            }
            // The loop ends right after this removal, by return or break, so the iterator is never
            // advanced over the changed set.
            set.remove(hashEntry);
            try {
                if (!this.contentCheck || fileEntry.extension.equalsIgnoreCase(StringUtils2.getFileExtension(hashEntry.path))) {
                    DuplicateEntry replacement = createEntry(fileEntry);
                    computeHash(replacement, fileEntry);
                    set.add(replacement);
                    return true;
                }
            } catch (Throwable e) {
            }
            break;
        }
        return false;
    }

    /**
     * The group number comes only from the value, so the algorithm prefix affects hashKey but not
     * grouping. Example: with contentCheck, value "ab12", suffix "jpg" and prefix "MD5:", the
     * hashed string is "ab12+jpg" and the key is "MD5:AB12+JPG".
     */
    public final void setHash(DuplicateEntry hashEntry, java.lang.String algorithm, java.lang.String value, java.lang.String suffix) {
        if (this.contentCheck) {
            value = StringHelper.concatThree(value, "+", suffix);
        }
        hashEntry.group = StringUtils2.hashString(value);
        hashEntry.hashKey = new StringBuilder(algorithm).append(value.toUpperCase(Locale.ENGLISH)).toString();
    }

    /**
     * SIZE groups files by byte size alone, and TIME+SIZE by timestamp and size; for example
     * "5+4096". Non-local files without content hashing fall back to size. Every other case hashes
     * the file's bytes, optionally skipping embedded tags first.
     */
    public final void computeHash(DuplicateEntry hashEntry, FileInfo fileEntry) throws IOException {
        java.lang.String prefix;
        java.lang.String value;
        if ("SIZE".equalsIgnoreCase(this.hashAlgorithm)) {
            value = BuilderUtils.appendLong(new StringBuilder(), hashEntry.fileSize, "");
            prefix = StringHelper.appendTwo(new StringBuilder(), this.hashAlgorithm, ":");
        } else if ("TIME+SIZE".equalsIgnoreCase(this.hashAlgorithm)) {
            value = hashEntry.size + "+" + hashEntry.fileSize;
            prefix = StringHelper.appendTwo(new StringBuilder(), this.hashAlgorithm, ":");
        } else if (!fileEntry.getFileSystem().isLocal() && !this.hashContent) {
            value = BuilderUtils.appendLong(new StringBuilder(), hashEntry.fileSize, "");
            prefix = "SIZE:";
        } else {
            StringBuilder metaHash = new StringBuilder();
            boolean readMetadata = this.metadata;
            InputStream inputStream = null;
            try {
            // Tags are only read for files larger than the 1 MiB head buffer.
            if (readMetadata && hashEntry.fileSize > 1048576) {
                inputStream = fileEntry.openStream(0L);
                if (!inputStream.markSupported()) {
                    // Wraps the stream so mark and reset work, buffering at most the file length
                    // or 1 MiB.
                    inputStream = new UncheckedBufferedInputStream(inputStream, (int) Math.min(fileEntry.getLength(), this.headBuffer.length));
                }
                // Mark, read the head, then reset, so the same stream can still be skipped and
                // hashed from its start.
                inputStream.mark(this.headBuffer.length);
                IoUtils.readChunk(inputStream, this.headBuffer);
                inputStream.reset();
                ByteSource2 source = new ByteSource2(this.headBuffer);
                long headLength = this.headBuffer.length;
                long skip;
                // Hash the embedded tags (ignoring modification dates) and skip them in the stream
                metadataSkip:
                {
                    // Tag reading is synchronized on this, so it never runs alongside addEntry.
                    synchronized (this) {
                        if (AddonRegistry.tagger.isAvailable(null)) {
                            try {
                                TagEditorView tagEditorView = new TagEditorView();
                                HashMap tagMap;
                                try {
                                    tagMap = ByteCodec.readMetadata(source, headLength, tagEditorView.tags);
                                } catch (Throwable e) {
                                    tagMap = new HashMap<>();
                                }
                                Iterator keys = tagMap.keySet().iterator();
                                java.lang.String tags = "";
                                while (keys.hasNext()) {
                                    java.lang.String key = (java.lang.String) keys.next();
                                    java.lang.String tagValue = (java.lang.String) tagMap.get(key);
                                    // Tags whose names contain "modif" are left out, so files
                                    // differing only in modification-date tags still match.
                                    if (key.toLowerCase(Locale.ENGLISH).contains("modif")) {
                                        continue;
                                    }
                                    tags = tags + key + ":" + tagValue + "\n";
                                }
                                if (!StringUtils2.isEmpty(tags)) {
                                    byte[] bytes = StringUtils2.toBytesSafely(tags, Charsets.DEFAULT);
                                    metaHash.append(HashUtils.hashBytes(this.hashAlgorithm, bytes));
                                    metaHash.trimToSize();
                                    // consumed is how many head bytes the tag reader used;
                                    // skipping them makes the content hash cover only the data
                                    // after the tags.
                                    int consumed = source.consumed;
                                    if (consumed > 0) {
                                        skip = consumed;
                                        int metadataLength = bytes.length;
                                        break metadataSkip;
                                    }
                                }
                            } catch (Throwable e) {
                            }
                        }
                    }
                    // Reached when no tag was available, none was read, or nothing was consumed:
                    // hashing starts at byte 0.
                    skip = 0L;
                }
                IoUtils.skipFully(inputStream, skip);
            }
                if (inputStream == null) {
                    inputStream = fileEntry.openStream(0L);
                }
                // Hashes the stream in chunks of the file system's chunk size.
                value = HashUtils.hashFirst(inputStream, fileEntry.getFileSystem().getChunkSize(), this.hashAlgorithm);
            } finally {
                // The stream is closed whether hashing succeeded or threw.
                ByteUtils2.closeStream(inputStream);
            }
            // The "NO_META:" prefix marks a hash taken past the tags, so its key differs from one
            // for the whole file.
            if (metaHash.length() > 0) {
                if (!this.metadata) {
                    byte[] bytes = StringUtils2.toBytesSafely(metaHash.append(value).toString(), Charsets.DEFAULT);
                    value = HashUtils.hashBytes(this.hashAlgorithm, bytes);
                }
                prefix = "NO_META:";
            } else if (this.qxEnabled) {
                prefix = "QX:";
            } else if (this.dropBoxEnabled) {
                prefix = "DB:";
            } else {
                prefix = StringHelper.appendTwo(new StringBuilder(), this.hashAlgorithm, ":");
            }
        }
        // Every mode ends here, so contentCheck applies to size-only and time-based values as
        // well.
        setHash(hashEntry, prefix, value, fileEntry.extension);
    }

    /** The hash that identifies the group of the kept file: its algorithm name and hash. */
    public final java.lang.String quickHashKey(DuplicateEntry master) {
        return master.hashKey;
    }

    /**
     * Clears the entry's state and tag, registers it by id, and returns its file name.
     */
    public final java.lang.String putEntry(DuplicateEntry hashEntry) {
        synchronized (this.entriesById) {
            hashEntry.state = 0;
            hashEntry.tag = null;
            this.entriesById.put(hashEntry.id, hashEntry);
        }
        return StringUtils2.getFileName(hashEntry.path, false, false);
    }

    /**
     * Handles each root in order and stops early once 65000 distinct sizes have been collected.
     * Any throwable, including an interruption, is rethrown unchecked for run to classify.
     */
    public final void scanFiles() throws Exception {
        try {
            ArrayList<FileInfo> list = this.entries;
            int size = list.size();
            for (int i = 0; i < size; i++) {
                FileInfo fileEntry = list.get(i);
                boolean isMedia = MediaHelper.isMediaUri(fileEntry.path);
                java.lang.String path = fileEntry.path;
                if (!fileEntry.directory) {
                    addEntry(fileEntry);
                } else if (isMedia) {
                    android.net.Uri uri = UrlParams.parse(path);
                    ListConfig config = (ListConfig) AppImpl.appState.getViewSettings(8192L, path, 2);
                    long storeId = MediaHelper.parseId(uri);
                    // Only one media query is active at a time; the previous one is cancelled
                    // before starting another.
                    this.cancelHandle.cancel();
                    this.cancelHandle = new FingerprintHandle();
                    Cursor cursor = null;
                    try {
                        cursor = MediaHelper.query(storeId, config, this.searchTerm, 4, uri.toString(), uri.getQueryParameter("text"),
                                AppContext.parseLong(0L, uri.getQueryParameter("type")), AppContext.parseInt(-1, uri.getQueryParameter("idx")),
                                AppContext.parseInt(-1, uri.getQueryParameter("max")), new HashSet<>(), this.cancelHandle);
                        if (cursor != null) {
                            boolean startsWith = path.startsWith(MediaHelper.getUriPrefix(8388608L));
                            while (cursor.moveToNext()) {
                                // An interruption while reading rows ends the scan by exception,
                                // which run reports as aborted or failed.
                                if (this.interrupted) {
                                    throw new InterruptedException();
                                }
                                addEntry(CursorDocumentProvider.fromCursor(cursor, startsWith, storeId));
                            }
                        }
                    } catch (Throwable e) {
                        // The cursor is closed on both the failing and the normal path.
                        ByteUtils2.closeCursor(cursor);
                        throw e;
                    }
                    ByteUtils2.closeCursor(cursor);
                } else {
                    // 63 is '?' and 47 is '/'. The suffix is rebuilt unless the last '?' directly
                    // follows the last '/': "/sdcard" gives -1 against 1, so it is built;
                    // "/a/?text=x" gives 3 against 3, so no suffix is added.
                    if (path.lastIndexOf(63) != path.lastIndexOf(47) + 1) {
                        this.querySuffix = "/?text=" + android.net.Uri.encode(this.searchTerm) + "&replace=&recursively=true&mode=4&type=8192&before=0&after=0&bigger=" + this.minSize + "&smaller=" + this.maxSize + "&content=false&archive=false&metadata=false&ins=" + this.ins;
                    } else {
                        this.querySuffix = "";
                    }
                    // Parsed as it is, so the search's query stays a query and is not encoded into a file path.
                    ArchiveWalker.walkAll(UrlParams.parse(path + this.querySuffix, false), new DuplicateCollector(this));
                }
                // Stop collecting once the number of size groups reaches the limit
                synchronized (this.sizeGroups) {
                    if (this.sizeGroups.size() >= 65000) {
                        return;
                    }
                }
            }
        } catch (Throwable e) {
            // Rethrown as is, so run sees the original exception type.
            throw sneakyThrow(e);
        }
    }

    /**
     * Waits one second, takes the "DUPLICATES" locks, then runs the stages in order. Hashing needs
     * removeUniqueSizes to have run first, and counting needs the hash groups to be complete.
     */
    @Override
    public final void run() {
        this.running = true;
        try {
            // An interrupted wait is ignored and the scan still starts.
            Thread.sleep(1000);
        } catch (Throwable e) {
        }
        TaskLocks.acquire("DUPLICATES");
        TaskLocks.acquireExtra("DUPLICATES");
        long startMemory = MemoryInfo.getUsedMemory();
        this.duplicateCount = 0;
        this.wastedBytes = 0;
        this.querySuffix = "";
        try {
            synchronized (this.sizeGroups) {
                this.sizeGroups.clear();
            }
            synchronized (this.hashGroups) {
                this.hashGroups.clear();
            }
            synchronized (this.entriesById) {
                this.entriesById.clear();
            }
            java.lang.String running = ResHelper.getString(StringRes.operation_running);
            this.notifier.updateProgress(this.notificationTitle, running);
            scanFiles();
            removeUniqueSizes();
            hashSizeGroups();
            countDuplicates();
            // running is cleared before the result is shown.
            this.running = false;
            reportResult();
        } catch (Throwable e) {
            try {
                AppLog.errorFormat("DUPLICATES", "FAILED", StringUtils2.toMessage(e));
                java.lang.String message;
                boolean failed;
                if (CancelChecks.isCancellation(e)) {
                    message = ResHelper.getString(StringRes.operation_aborted);
                    failed = false;
                } else {
                    message = ResHelper.getString(StringRes.failed);
                    failed = true;
                }
                this.notifier.showResultNotification(null, message, failed);
            } finally {
                this.running = false;
                TaskLocks.release("DUPLICATES");
                TaskLocks.releaseExtra("DUPLICATES");
                AppImpl.startBackgroundTask();
                AppLog.debugTagged("DUPLICATES", "Memory: " + (MemoryInfo.getUsedMemory() - startMemory) / 1048576 + " MiB");
                synchronized (this.sizeGroups) {
                    this.sizeGroups.clear();
                }
                // Passes the thread id to the owner so it can react to this finder finishing.
                this.holder.call(new java.lang.Object[]{this.threadId});
            }
            return;
        }
        TaskLocks.release("DUPLICATES");
        TaskLocks.releaseExtra("DUPLICATES");
        AppImpl.startBackgroundTask();
        AppLog.debugTagged("DUPLICATES", "Memory: " + (MemoryInfo.getUsedMemory() - startMemory) / 1048576 + " MiB");
        synchronized (this.sizeGroups) {
            this.sizeGroups.clear();
        }
        this.holder.call(new java.lang.Object[]{this.threadId});
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Declared to return an exception so callers can write "throw sneakyThrow(e)"; it never
        // returns normally.
        throw (T) thrown;
    }
}
