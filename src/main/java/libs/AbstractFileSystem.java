/*
 * Turns the app's file-system calls into calls on a remote store held in the store field. Reads,
 * writes, listings, renames, moves, copies and deletes reach the store through each entry's remote
 * id (its query). Store results become FileInfo entries through toEntry and register. After
 * renames, moves, deletes and cache clears, the store's cachedItems map, keyed by keyOf paths, is
 * rewritten under its monitor. Several blocking methods check for the main thread first, hand a
 * numeric code and their arguments to a NetTask, and wait on its future. With no store, methods
 * either throw notConnected or fall back to local streams.
 */
package libs;

import android.graphics.Bitmap;

import com.fenbemex.AppImpl;
import com.fenbemex.ProgressListener;

import exceptions.InternalLockException;
import exceptions.NotExistsException;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;

/**
 * Network-backed file system. Most operations need a connected store, and every change this class
 * makes to store.cachedItems happens while holding the cache's monitor.
 */
public abstract class AbstractFileSystem extends NetFileSystem {
    // Bounds the number of directory listings running at the same time
    public final Semaphore slots = new Semaphore(17);
    public BaseHttp store;
    /**
     * Three states: TRUE makes every non-empty path a network path, FALSE makes none, and null
     * lets isNetPath decide from the store and the path.
     */
    public Boolean forceNet;
    /**
     * Three states read by isSpecialPath and getBitSet: TRUE means no path is special, FALSE means
     * every path is, and null decides from the path.
     */
    public Boolean localOnly;

    @Override
    public FileInfo rename(FileInfo whereFrom, String toWhere) {
        if (this.store == null) {
            throw ArchiveOptions.notConnected();
        }
        // The key is taken before the store call, so it still names the old location in the cache.
        String oldKey = keyOf(whereFrom.path);
        AbstractMetadata item = this.store.renameItem(getRemoteId(whereFrom), toWhere, whereFrom.isGd());
        BaseHttp store = this.store;
        // Keys at or under the old path are removed and then re-added under a key made from oldKey
        // up to and including its last slash, followed by toWhere and the rest of the old key.
        synchronized (store.cachedItems) {
            HashMap<String, AbstractMetadata> moved = new HashMap<>();
            Iterator iterator = store.cachedItems.keySet().iterator();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                if (StorageRegistry.isSameOrChild(key, oldKey)) {
                    AbstractMetadata cached = (AbstractMetadata) store.cachedItems.get(key);
                    iterator.remove();
                    // Worked example: with oldKey "/a/b" and toWhere "c", the key "/a/b/x" becomes
                    // "/a/" + "c" + "/x" = "/a/c/x". The new keys are collected in a separate map
                    // and put back after the loop, because adding them while the key-set iterator
                    // is running would break that iterator.
                    moved.put(key.substring(0, oldKey.lastIndexOf("/") + 1) + toWhere + key.substring(oldKey.length()), cached);
                }
            }
            for (String key : moved.keySet()) {
                store.cachedItems.put(key, moved.get(key));
            }
        }
        // When the store returns no metadata, the entry is renamed in place within its parent and
        // stamped with the current time.
        if (item == null) {
            whereFrom.setPath(StringUtils2.joinPath(whereFrom.getParentPath(), toWhere), this);
            whereFrom.setLastModified(System.currentTimeMillis());
        } else {
            whereFrom = toEntry(whereFrom.path, item);
        }
        return register(whereFrom);
    }

    public String getRemoteId(FileInfo whereFrom) {
        // Subclasses can override this when the remote id lives somewhere other than the entry's
        // query.
        return whereFrom.query;
    }

    @Override
    public OutputStream openWriteStream(String toWhere, long size, long uniqueId) {
        if (this.store == null) {
            throw ArchiveOptions.notConnected();
        }
        int bufLen = getBufferSize();
        Thread thread = Thread.currentThread();
        try {
            // The session is told which thread opened it. Any failure while building it is logged
            // and turns into a null stream rather than an exception.
            NetExplorerSession task = new NetExplorerSession(this, thread, bufLen, size, toWhere, uniqueId);
            return new BufferedOutput(task, getBufferSize());
        } catch (Exception e) {
            AppLog.errorFormat("NetExplorer", "NET_TASK", StringUtils2.describeError(e));
            return null;
        }
    }

    @Override
    public final boolean search(FileInfo whereFrom, GridItemView searchResult, CipherSpec3 user, boolean recursive, boolean t, boolean rebuildIndex) {
        // Only directories on special paths without a non-empty uri are searched. In every other
        // case false is returned and nothing runs.
        if (!isSpecialPath(whereFrom.path) || (whereFrom.uri != null && !StringUtils2.isEmpty(whereFrom.uri.toString())) || !whereFrom.directory) {
            return false;
        }
        ArchiveOptions.searchRecursive(whereFrom, searchResult, whereFrom, user, true, recursive, t, Thread.currentThread(), rebuildIndex);
        return true;
    }

    @Override
    public final boolean isConnected() {
        return this.store != null;
    }

    public final FileInfo listDirectory(String path, ItemType filter) throws Exception {
        if (this.store == null) {
            throw ArchiveOptions.notConnected();
        }
        // A network listing must not run on the main thread. Here code 2, the path and the filter
        // go to a NetTask, and the caller blocks on its future.
        if (ByteUtils2.isMainThread()) {
            AsyncTaskBase task = new NetTask(this);
            Tasks.execute(task, 2, path, filter);
            return (FileInfo) task.future.get();
        }
        ensureLoggedIn(path);
        String _key = keyOf(path);
        // A cached entry already carries the parent's remote id. Otherwise the id is resolved from
        // the path, which throws FileNotFoundException when the store cannot find it.
        FileInfo fileInfo = this.store.getCached(path);
        String parentId = fileInfo != null ? fileInfo.query : resolveRemoteId(path);
        List<AbstractMetadata> list = this.store.listChildren(parentId);
        // An empty listing still leaves a cache key under the folder, so the folder has at least
        // one child key.
        if (list.size() <= 0) {
            BaseHttp store = this.store;
            synchronized (store.cachedItems) {
                // Placeholder entry for a folder without children
                store.cachedItems.put(StringUtils2.joinPath(_key, "/#%fake%#"), null);
            }
        }
        Thread thread = Thread.currentThread();
        for (AbstractMetadata abstractMetadata : list) {
            // An interrupt stops the loop early. The method then returns null as if nothing
            // matched.
            if (thread.isInterrupted()) {
                break;
            }
            String str = abstractMetadata.getFileName();
            if (StringUtils2.isEmpty(str)) {
                // An empty name becomes a single space, the same rule toEntry applies, so the
                // cache key and the entry path agree.
                str = " ";
            }
            if (!(".".equals(str) || "..".equals(str))) {
                this.store.cacheMetadata(StringUtils2.joinPath(_key, str), abstractMetadata);
                // toEntry takes the parent of its first argument, so joining the name here first
                // gives path + "/" + name.
                fileInfo = toEntry(StringUtils2.joinPath(path, str), abstractMetadata);
                if (!StringUtils2.isEmpty(abstractMetadata.getLabel())) {
                    fileInfo.setAlias(abstractMetadata.getLabel());
                }
                if (abstractMetadata.getUri() != null) {
                    fileInfo.uri = abstractMetadata.getUri();
                }
                if (abstractMetadata.getArgs() != null) {
                    try {
                        Object[] result = abstractMetadata.getArgs();
                        // Args with at least two elements are read as two Integer dimensions and
                        // an optional Long third value. Any cast or format failure is swallowed by
                        // the catch below.
                        if (result.length >= 2) {
                            fileInfo.adConfig = new AdConfig();
                            if (((Integer) result[0]).intValue() > 0 && ((Integer) result[1]).intValue() > 0) {
                                if (fileInfo.getMimeTypeByExtension().startsWith("image/")) {
                                    fileInfo.adConfig.userAgent = ResHelper.formatInt(((Integer) result[0]).intValue());
                                    fileInfo.adConfig.version = ResHelper.formatInt(((Integer) result[1]).intValue());
                                } else {
                                    // For a non-image with args {640, 480}, the label is "640 ×
                                    // 480" with its digits localized, and the hint is set only
                                    // when a third value above zero is present.
                                    fileInfo.adConfig.sizeLabel = ResHelper.localizeDigits(result[0] + " \u00d7 " + result[1]);
                                    if (result.length >= 3 && ((Long) result[2]).longValue() > 0) {
                                        fileInfo.adConfig.hint = ResHelper.numberFormat.format(((Long) result[2]));
                                    }
                                }
                            }
                        }
                    } catch (Throwable th) {
                        // malformed dimensions are ignored
                    }
                }
                // The first registered entry the filter accepts is returned at once, which ends
                // the listing. Entries before it are already cached and registered.
                if (filter.isGvType(register(fileInfo))) {
                    return fileInfo;
                }
            }
        }
        // Null means that no child matched, that the folder is empty or that the loop was
        // interrupted.
        return null;
    }

    public final FileInfo toEntry(String parent, AbstractMetadata metadata) {
        String str = metadata.getFileName();
        if (StringUtils2.isEmpty(str)) {
            str = " ";
        }
        // The path is the parent of the given path plus "/" plus the name: for "/x/y/f" with name
        // "g" it is "/x/y/g". Callers pass the entry's own full path.
        FileInfo _res = FileInfo.create(StringHelper.appendTwo(new StringBuilder(StringUtils2.getParent(parent)), "/", str), metadata.getOwner(), this, metadata.isEnabled());
        _res.busy = metadata.getCancelFlag();
        _res.setLastModified(metadata.getLastModified());
        // Empty metadata strings are stored as "" so the entry's text fields are never null.
        _res.mimeType = StringUtils2.isEmpty(metadata.getMimeType()) ? "" : metadata.getMimeType();
        _res.extension = StringUtils2.isEmpty(metadata.getExtension()) ? "" : metadata.getExtension();
        _res.extraPath = StringUtils2.isEmpty(metadata.getPath()) ? "" : metadata.getPath();
        _res.prefix = StringUtils2.isEmpty(metadata.getPrefix()) ? "" : metadata.getPrefix();
        _res.suffix = StringUtils2.isEmpty(metadata.getSuffix()) ? "" : metadata.getSuffix();
        _res.setDisplayName(metadata.getDisplayName());
        if (!_res.directory) {
            // A file whose type name is empty takes the metadata's key as its type key.
            if (_res.typeName.length() <= 0) {
                _res.typeKey = metadata.getKey();
            }
            // A negative size means the store gave no size. The entry is flagged head and its size
            // is left as it was.
            if (metadata.getSize() < 0L) {
                _res.head = true;
            } else {
                _res.size = metadata.getSize();
            }
        }
        // Details load later (visible) only on special paths.
        _res.visible = _res.visible && isSpecialPath(_res.path);
        return _res;
    }

    @Override
    public MetadataResult getSpaceInfo(String path, boolean q) {
        if (this.store != null) {
            try {
                // Code 3 with the path and flag goes to a NetTask when on the main thread.
                if (ByteUtils2.isMainThread()) {
                    AsyncTaskBase task = new NetTask(this);
                    Tasks.execute(task, 3, path, Boolean.valueOf(q));
                    return (MetadataResult) task.future.get();
                }
                // Only a true q logs in and refreshes the quota first. Otherwise the last fetched
                // quota is used.
                if (q) {
                    ensureLoggedIn(path);
                    this.store.refreshQuota();
                }
                AccountInfo producer = this.store.quota;
                if (producer != null) {
                    // Returns total and free space, with free computed as total minus used: total
                    // 100, used 30 gives (100, 70).
                    return new MetadataResult(producer.getQuota().total, producer.getQuota().total - producer.getQuota().used);
                }
            } catch (Throwable th) {
            }
        }
        return new MetadataResult(0L, 0L);
    }

    @Override
    public FileInfo writeStream(StreamFetcher source, long modifyTime, String fullText, ProgressListener listener, Properties query, boolean recursive) {
        try {
            if (this.store == null) {
                throw ArchiveOptions.notConnected();
            }
            if (ByteUtils2.isMainThread()) {
                AsyncTaskBase task = new NetTask(this);
                // Code 10 carries all six arguments to the NetTask in the order they were
                // declared.
                Tasks.execute(task, 10, source, Long.valueOf(modifyTime), fullText, listener, query, Boolean.valueOf(recursive));
                return (FileInfo) task.future.get();
            }
            ensureLoggedIn(fullText);
            String parentPath = StringUtils2.getParent(fullText);
            String _key = UrlParams.normalize(fullText);
            String _name = StringUtils2.getFileName(_key, false, false);
            String parentId;
            try {
                parentId = resolveRemoteId(parentPath);
            } catch (Throwable e) {
                // A missing parent folder is created first with mode 755, and its returned path
                // replaces parentPath. Any other failure just retries the lookup once with the
                // same path.
                if (e instanceof FileNotFoundException) {
                    try {
                        parentPath = createFile(parentPath, null, 755).path;
                    } catch (Throwable e2) {
                        if (e2 instanceof Exception) {
                            // Checked exceptions are rethrown as they are. Other throwables are
                            // wrapped in an Exception so the outer catch can rethrow them.
                            throw ((Exception) e2);
                        }
                        throw new Exception(e2);
                    }
                }
                parentId = resolveRemoteId(parentPath);
            }
            String _safeName = StringUtils2.sanitizePath(_name);
            // The item is created or replaced under the parent's remote id. Its size is then added
            // to the used-space count, and the entry is cached under the normalized full path.
            FileInfo fileEntry = toEntry(fullText, this.store.getOrCreateItem(parentPath, parentId, _safeName, source, recursive, listener));
            this.store.updateUsedSpace(fileEntry.size, true);
            this.store.cacheEntry(_key, fileEntry);
            return register(fileEntry);
        } catch (Throwable undeclared) {
            // Checked exceptions reach the caller unchanged even though this method declares none.
            throw sneakyThrow(undeclared);
        }
    }

    public void ensureLoggedIn(String c) throws Exception {
        BaseHttp store = this.store;
        if (store == null) {
            throw ArchiveOptions.notConnected();
        }
        // A store that is already logged in needs nothing more, so the profile lookup only happens
        // on the first call or after a logout.
        if (store.isLoggedIn()) {
            return;
        }
        ProfileEntry profile = AppImpl.appState.getProfile(14, StringUtils2.getAccountKey(c));
        if (profile == null) {
            // ShareHandler subclasses may run without a saved profile. Every other subclass treats
            // a missing profile as NotExistsException.
            if (!(this instanceof ShareHandler)) {
                throw new NotExistsException();
            }
            return;
        }
        this.store.account = c;
        String password = profile.pinned;
        // A password stored with the "locked#" prefix is encrypted. The key is looked up by the
        // profile's path in pendingKeys and decrypted, and the text after the 7-character prefix
        // is decoded with it.
        if (password != null && password.startsWith("locked#")) {
            String key = (String) AppImpl.pendingKeys.get("" + profile.path);
            if (key == null) {
                // Without a pending key the password cannot be decoded, so the lock is reported
                // for this account path.
                throw new InternalLockException(c, false);
            }
            key = ByteCodec2.decryptWithMode(key, true);
            password = ByteCodec2.decodeWithKey(password.substring(7), key);
        }
        AppContext.parseLong(-1L, profile.getPropertyOrDefault("expires_in", "-1"));
        String key2 = profile.getPropertyOrDefault("extra", "");
        // The store receives the account path, the profile type, the plain password and the
        // "extra" property, which defaults to "".
        this.store.onAuthCallback(c, profile.type, password, key2);
    }

    @Override
    public InputStream openThumbnail(int width, int height, String path) {
        if (isNetPath(path)) {
            try {
                // With no store, the whole file is opened from offset 0 through the fallback
                // stream instead of a real thumbnail. Any failure yields null.
                return this.store != null ? this.store.openThumbnail(path, width, height) : openFallbackStream(FileInfo.create(path, "", this, false), 0L);
            } catch (Throwable th) {
                return null;
            }
        }
        return null;
    }

    @Override
    public FileInfo findEntry(String path) throws Exception {
        // Code 1 with the path goes to a NetTask when on the main thread.
        if (ByteUtils2.isMainThread()) {
            AsyncTaskBase task = new NetTask(this);
            Tasks.execute(task, 1, path);
            return (FileInfo) task.future.get();
        }
        FileInfo item = this.store == null ? null : this.store.getCached(path);
        // A store cache hit avoids a network call. On a miss, getEntry is called with caching
        // allowed.
        return item != null ? item : getEntry(path, true);
    }

    @Override
    public String getShareLink(FileInfo fileInfo, boolean rawCopy) throws Exception {
        return this.store == null ? null : this.store.getShareLink(fileInfo, getRemoteId(fileInfo), rawCopy);
    }

    @Override
    public final boolean isNetPath(String toWhere) {
        if (StringUtils2.isEmpty(toWhere)) {
            return false;
        }
        if (this.forceNet != null && this.forceNet.booleanValue()) {
            return true;
        }
        if (this.forceNet != null) {
            return false;
        }
        // With forceNet null, a connected store makes every non-empty path a network path. Without
        // a store, only localhost URLs and local-storage paths count.
        return (this.store != null) || ShareUtils.isLocalhostUrl(toWhere) || StorageRegistry.isLocalStorage(toWhere);
    }

    @Override
    public final void disconnect() throws Exception {
        if (this.store != null) {
            this.store.disconnect();
        }
    }

    @Override
    public FileInfo move(FileInfo whereFrom, String toWhere, ProgressListener monitor) throws Exception {
        if (this.store == null) {
            throw ArchiveOptions.notConnected();
        }
        String parentPath = StringUtils2.getParent(toWhere);
        // The item goes under the remote id of the target's parent. Its name comes from the
        // store's result, or from toWhere when the store returns nothing.
        AbstractMetadata item = this.store.relocate(getRemoteId(whereFrom), resolveRemoteId(parentPath), whereFrom.isGd());
        FileInfo create;
        if (item == null) {
            create = whereFrom.clone();
            create.setPath(toWhere, this);
        } else {
            create = toEntry(toWhere, item);
        }
        BaseHttp store = this.store;
        String oldKey = keyOf(whereFrom.path);
        String newKey = keyOf(create.path);
        synchronized (store.cachedItems) {
            HashMap<String, AbstractMetadata> moved = new HashMap<>();
            Iterator iterator = store.cachedItems.keySet().iterator();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                if (StorageRegistry.isSameOrChild(key, oldKey)) {
                    AbstractMetadata cached = (AbstractMetadata) store.cachedItems.get(key);
                    iterator.remove();
                    // Worked example: oldKey "/a/b" and newKey "/d/b" map "/a/b/x" to "/d/b/x".
                    // Only the prefix changes.
                    moved.put(newKey + key.substring(oldKey.length()), cached);
                }
            }
            store.cachedItems.putAll(moved);
        }
        return register(create);
    }

    @Override
    public FileInfo list(String useBase, ItemType filter) {
        try {
            // The wait grows with the number of listings in progress: with 5 of 17 permits free,
            // 12 are in use, so the wait is 12 × 1000 + 5000 = 17000 ms. It is capped at 20000 ms.
            if (this.slots.tryAcquire(1, Math.min(15, 17 - this.slots.availablePermits()) * 1000L + 5000L, TimeUnit.MILLISECONDS)) {
                try {
                    return listDirectory(useBase, filter);
                } finally {
                    // The permit is released even when the listing throws, so a failed listing
                    // does not shrink the pool.
                    this.slots.release(1);
                }
            }
            // A timeout is logged with the free permit count and returns null, as if nothing
            // matched.
            Errors.logCount(this.slots.availablePermits(), "AvailablePermits: ");
            return null;
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    @Override
    public void clearCache(boolean u) {
        if (this.store != null) {
            this.store.reset(u);
            BaseHttp store = this.store;
            synchronized (store.cachedItems) {
                Iterator iterator = store.cachedItems.keySet().iterator();
                while (iterator.hasNext()) {
                    // Every key except "/" is dropped, so the root entry survives a cache clear.
                    if (!((String) iterator.next()).equals("/")) {
                        iterator.remove();
                    }
                }
            }
            // Cookies are cleared only when a store is connected.
            LoginDialog.clearCookies();
        }
    }

    /**
     * The store's key of a path: its path within the location ("/" for the root, which the store
     * caches under "/"), trailing slashes dropped.
     */
    static String keyOf(String path) {
        String key = UrlParams.normalize(path);
        int slash = key.indexOf("://") < 0 ? 0 : key.indexOf('/', key.indexOf("://") + 3);
        return slash < 0 ? "/" : key.substring(slash);
    }

    @Override
    public String resolveRemoteId(String toWhere) {
        try {
            String _key = keyOf(toWhere);
            if (this.store != null) {
                try {
                    // Any lookup failure, including a null result, is reported as
                    // FileNotFoundException with the localized not-found text and the key.
                    // writeStream relies on that type to create missing parent folders.
                    return this.store.findItem(_key).getOwner();
                } catch (Throwable e) {
                    throw new FileNotFoundException(ResHelper.getString(StringResourceIds.not_found) + " > " + _key);
                }
            }
            // Without a store, the path key itself serves as the remote id.
            return _key;
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    public final void matchSearch(String parentPath, String query, boolean anyParent, int mode, long typeFlag, long maxDate, long minDate, long minSize,
            long maxSize, boolean filterDirsOnly, FileTreeListener listener, FileInfo entry, Matcher matcher) throws InterruptedException {
        // Unless anyParent is set, only direct children of parentPath are tested.
        if (anyParent || parentPath.equals(entry.getParentPath())) {
            boolean isDirectory = entry.directory;
            // Type filter: typeFlag 8192 rejects directories, 8388608 rejects files, and any value
            // other than 1048576 must equal the entry's blockSize.
            if ((!isDirectory || typeFlag != 8192L) && (isDirectory || typeFlag != 8388608L) && (typeFlag == 1048576L || entry.blockSize == typeFlag)) {
                long date = entry.timestamp;
                // A maxDate or date of 0 or less disables the upper date bound, and an unknown
                // date also passes minDate. Directories are measured by totalBytes and files by
                // size. maxSize is exclusive and applies only when above 0, while minSize is
                // inclusive.
                if ((maxDate <= 0L || date <= 0L || date <= maxDate) && (date <= 0L || date >= minDate) && (isDirectory
                        ? (maxSize <= 0L || entry.totalBytes < maxSize) && entry.totalBytes >= minSize
                        : (maxSize <= 0L || entry.size < maxSize) && entry.size >= minSize)) {
                    // An empty query, or a file when only folders are name-filtered, skips the
                    // name test.
                    if (!StringUtils2.isEmpty(query) && (!filterDirsOnly || entry.directory)) {
                        // The name tests are: mode 1 prefix, 2 suffix, 3 whole name ignoring case,
                        // 4 the caller's regex found anywhere in the name, and any other mode a
                        // substring. All modes except 4 compare against the query in lower case.
                        if (mode == 1) {
                            if (!entry.getLowerName().startsWith(query.toLowerCase(Locale.ROOT))) {
                                return;
                            }
                        } else if (mode == 2) {
                            if (!entry.getLowerName().endsWith(query.toLowerCase(Locale.ROOT))) {
                                return;
                            }
                        } else if (mode == 3) {
                            if (!entry.getName().equalsIgnoreCase(query.toLowerCase(Locale.ROOT))) {
                                return;
                            }
                        } else if (mode == 4) {
                            matcher.reset(entry.getName());
                            if (!matcher.find()) {
                                return;
                            }
                        } else if (!entry.getLowerName().contains(query.toLowerCase(Locale.ROOT))) {
                            return;
                        }
                    }
                    listener.onFound(entry);
                    // Matches are also kept in the store's search results, keyed by path. A later
                    // match with the same path replaces the earlier one.
                    this.store.searchResults.put(entry.path, entry);
                }
            }
        }
    }

    @Override
    public final FileInfo getEntry(String path, boolean canCache) throws Exception {
        if (ByteUtils2.isMainThread()) {
            AsyncTaskBase task = new NetTask(this);
            Tasks.execute(task, 1, path);
            return (FileInfo) task.future.get();
        }
        FileInfo item = this.store == null ? null : this.store.getCached(path);
        // A cache miss falls back to the parent class lookup.
        return item != null ? item : super.getEntry(path, canCache);
    }

    @Override
    public boolean setLastModified(FileInfo whereFrom, long time, boolean workMode, boolean isSelection) {
        try {
            if (ByteUtils2.isMainThread()) {
                AsyncTaskBase task = new NetTask(this);
                // Code 8 with all four arguments goes to a NetTask when on the main thread.
                Tasks.execute(task, 8, whereFrom, Long.valueOf(time), Boolean.valueOf(workMode), Boolean.valueOf(isSelection));
                return ((Boolean) task.future.get()).booleanValue();
            }
            // With no store this returns false. Any error is logged and also returns false.
            return this.store != null && this.store.setModifiedTime(time, getRemoteId(whereFrom));
        } catch (Throwable e) {
            AppLog.errorFormat("NetExplorer", "MODIFIED", StringUtils2.getErrorMessage(e));
            return false;
        }
    }

    @Override
    public final Bitmap loadThumbnail(int width, int height, String keyName) {
        // Paths that isNetPath rejects get no thumbnail at all.
        return isNetPath(keyName) ? super.loadThumbnail(width, height, keyName) : null;
    }

    @Override
    public InputStream openStream(int bufferSize, long offset, FileInfo entry) {
        if (this.store != null) {
            try {
                if (ByteUtils2.isMainThread()) {
                    AsyncTaskBase task = new NetTask(this);
                    // Code 0 with the entry, offset and buffer size goes to a NetTask when on the
                    // main thread.
                    Tasks.execute(task, 0, entry, Long.valueOf(offset), Integer.valueOf(bufferSize));
                    return (InputStream) task.future.get();
                }
                // Login is attempted for every subclass except these four, and any failure is
                // ignored. If login was needed, the download itself will fail.
                if (!(this instanceof ShareHandler) && !(((Object) this) instanceof S3Connection) && !(this instanceof DropboxConnection) && !(this instanceof BoxConnection)) {
                    try {
                        ensureLoggedIn(entry.path);
                    } catch (Throwable th) {
                    }
                }
                CloudResponse response = this.store.openDownload(offset, getRemoteId(entry));
                InputStream source = response.getStream();
                if (source != null) {
                    // A size of 0 is filled in from the response length when that length is above
                    // 0. The counting stream then knows the total and starts counting at the
                    // offset.
                    if (entry.size == 0L) {
                        long length = response.length;
                        if (length > 0L) {
                            entry.size = length;
                        }
                    }
                    return new ResumableCountingInputStream(new UncheckedBufferedInputStream(source, bufferSize), entry.size, null, offset);
                }
            } catch (Throwable e) {
                AppLog.errorFormat("NetExplorer", "STREAM", StringUtils2.getErrorMessage(e));
            }
            // A null response stream and any error both give null. Only the no-store case uses the
            // fallback.
            return null;
        }
        return openFallbackStream(entry, offset);
    }

    @Override
    public OutputStream openOutput(long fileSize, String filePath) {
        // The size is passed as -1, and fileSize goes in the uniqueId position.
        return openWriteStream(filePath, -1L, fileSize);
    }

    @Override
    public LinkedHashMap getDefaultOptions() {
        // A LinkedHashMap keeps these options in the order they are put.
        LinkedHashMap options = new LinkedHashMap<>();
        options.put("trust", "no");
        options.put("encoding", "");
        options.put("keep_alive", "no");
        options.put("keep_alive_seconds", "300");
        options.put("user_agent", "");
        options.put("timeout", "");
        options.put("allow_tls13", "");
        options.put("thumbnail", "");
        return options;
    }

    @Override
    public final BaseHttp getStore() {
        return this.store;
    }

    @Override
    public final void batchCache(ArrayList list, Action3 action3) throws Exception {
        // Only a Google Drive store takes a batch. Every other case goes through the parent class.
        if (this.store == null || !(this.store instanceof GoogleDriveProvider)) {
            super.batchCache(list, action3);
            return;
        }
        ArrayList<StringHolder> holders = new ArrayList<>();
        for (Object _entry : list) {
            StringHolder obj = new StringHolder();
            obj.value = getRemoteId((FileInfo) _entry);
            holders.add(obj);
        }
        // All remote ids go to the store in one batch call before any entry is passed to the
        // action.
        this.store.deleteBatch(holders, true);
        long totalSize = 0L;
        for (Object _item : list) {
            FileInfo entry = (FileInfo) _item;
            if (entry != null) {
                action3.accept(entry);
                // The sizes of every non-null entry are summed and subtracted from used space in
                // one update.
                totalSize += entry.size;
            }
        }
        this.store.updateUsedSpace(totalSize, false);
    }

    @Override
    public int getBufferSize() {
        // 16384 bytes, used for write streams and for fallback reads.
        return 16384;
    }

    @Override
    public final boolean isStoreBacked() {
        if (this.store != null) {
            if (this.store instanceof GoogleDriveProvider) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean isSpecialPath(String test) {
        if (this.localOnly == null || this.localOnly.booleanValue()) {
            if (this.localOnly == null) {
                String dataHome = StorageRegistry.dataHome;
                // With localOnly null, only localhost URLs, local storage and external storage are
                // special.
                if (ShareUtils.isLocalhostUrl(test) || StorageRegistry.isLocalStorage(test) || StorageRegistry.isExternalStorage(test)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public boolean isOnline() {
        if (this.store != null) {
            if (this.store.isFolderCapable()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final FileInfo writeFile(FileInfo source, String target, boolean overwrite, ProgressListener listener, Properties properties) throws Exception {
        // A streamed upload is used instead of a server copy when there is no store, when the
        // store cannot copy folders, or when an "encrypt" property is set.
        if (this.store == null || !supportsServerCopy(source.directory) || (properties != null && properties.getProperty("encrypt", null) != null)) {
            MultiTask task = new MultiTask(this, source, (byte) 20);
            return uploadStream(new StreamFetcher(task), 0L, target, listener, properties, overwrite);
        }
        String parentPath = StringUtils2.getParent(target);
        String comparePath = UrlParams.normalize(parentPath);
        // The target parent's remote id comes from whichever file system owns that path, which may
        // not be this one.
        ArchiveOptions archive = ConnectionManager.getFileSystem(parentPath);
        AbstractMetadata item = this.store.copyItem(getRemoteId(source), archive.resolveRemoteId(parentPath), source.isGd(), overwrite);
        FileInfo fileInfo;
        // When the store returns no metadata, a clone of the source with the target path stands in
        // for the copy.
        if (item == null) {
            fileInfo = source.clone();
            fileInfo.setPath(target, this);
        } else {
            fileInfo = toEntry(target, item);
        }
        this.store.updateUsedSpace(fileInfo.size, true);
        // The cache key is the normalized parent joined with the source's name. Unlike other
        // writes, the entry is not registered here.
        this.store.cacheEntry(StringUtils2.joinPath(comparePath, source.getName()), fileInfo);
        return fileInfo;
    }

    @Override
    public final LongBitSet getBitSet(FileInfo fileInfo) throws Exception {
        if (this.store == null) {
            // With no store and localOnly not TRUE, local, localhost and external paths return
            // null. Every other path gets a LongBitSet built from 2.
            if (this.localOnly == null || !this.localOnly.booleanValue()) {
                String path = fileInfo.path;
                String dataHome = StorageRegistry.dataHome;
                if (ShareUtils.isLocalhostUrl(path) || StorageRegistry.isLocalStorage(path) || StorageRegistry.isExternalStorage(path)) {
                    return null;
                }
            }
            return new LongBitSet((byte) 2);
        }
        // With a store, this only checks that the user is logged in and that the path resolves,
        // and throws if it does not. The result is always null.
        ensureLoggedIn(fileInfo.path);
        resolveRemoteId(fileInfo.path);
        return null;
    }

    @Override
    public FileInfo createFile(String path, ProgressListener progress, int mode) {
        if (this.store == null) {
            throw ArchiveOptions.notConnected();
        }
        String _parentPath = StringUtils2.getParent(path);
        String _key = UrlParams.normalize(path);
        String _name = StringUtils2.getFileName(_key, false, false);
        // The parent's remote id and the new name go to the store. A null result is replaced by a
        // locally built FileEntry with the same name and parent.
        AbstractMetadata item = this.store.moveItem(resolveRemoteId(_parentPath), _name);
        FileInfo _that = toEntry(path, item == null ? new FileEntry(0L, 0L, _name, _parentPath, true) : item);
        this.store.cacheEntry(_key, _that);
        return register(_that);
    }

    @Override
    public boolean deleteFile(FileInfo whereFrom, int startPos, ProgressListener byteCount, boolean showAll) throws Exception {
        if (this.store == null) {
            throw ArchiveOptions.notConnected();
        }
        String _key = keyOf(whereFrom.path);
        // The store call runs first, so a failure leaves the cache and the used-space count
        // untouched.
        this.store.mkdir(getRemoteId(whereFrom), whereFrom.isGd(), true);
        BaseHttp store = this.store;
        synchronized (store.cachedItems) {
            Iterator it2 = store.cachedItems.keySet().iterator();
            while (it2.hasNext()) {
                // The entry's own key and every key under it are dropped.
                if (StorageRegistry.isSameOrChild((String) it2.next(), _key)) {
                    it2.remove();
                }
            }
        }
        this.store.updateUsedSpace(whereFrom.size, false);
        return true;
    }

    @Override
    public final boolean delete(FileInfo whereFrom) {
        if (this.store != null) {
            // Unlike deleteFile, this passes false as the last store argument and leaves the cache
            // unchanged.
            this.store.mkdir(getRemoteId(whereFrom), whereFrom.isGd(), false);
            this.store.updateUsedSpace(whereFrom.size, false);
            return true;
        }
        return super.delete(whereFrom);
    }

    /**
     * Reads {@code entry} from byte {@code offset} when no store is connected: through the file
     * system its path belongs to (local storage, or a localhost URL), or the local one when that
     * is this file system.
     */
    public InputStream openFallbackStream(FileInfo entry, long offset) {
        ArchiveOptions fileSystem = ConnectionManager.getFileSystem(entry.path);
        // When the path maps back to this file system, reading goes to sdStorage so that this
        // method does not call itself.
        return (fileSystem == this ? ConnectionManager.sdStorage : fileSystem).openStream(getBufferSize(), offset, entry);
    }

    /**
     * Whether the store copies an item of this kind on the server: files always, folders when
     * the store handles folders.
     */
    public boolean supportsServerCopy(boolean directory) {
        // Requires a connected store when directory is true.
        return !directory || this.store.isFolderCapable();
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The caller's context infers T as RuntimeException, so the checked cast is never tested
        // at runtime. Writing "throw sneakyThrow(x)" also tells the compiler the method does not
        // return normally.
        throw (T) thrown;
    }
}
