package libs;

import android.graphics.Bitmap;

import com.fenbemex.ProgressListener;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Pattern;

/**
 * Base of every file system the browser works on: local storage, archives, encrypted folders,
 * network and cloud connections. The base serves a tree it knows nothing about: lookups give
 * entries for the paths asked, queries answer "no", and each operation that needs real storage
 * fails with {@link #notSupported()}. Subclasses override what they support.
 *
 * Renaming gave several members more than one name: each is written once under its fullest
 * name, and the other names hand on to it.
 */
public class ArchiveOptions {

    /** Default read and copy buffer size: 64 KiB. */
    public static final int DEFAULT_BUFFER_SIZE = 65536;

    /** Compression level when these options describe an archive to write (0-9). */
    public int level = -1;
    /** Password of an encrypted archive or connection, or null. */
    public String password;
    /** Whether writes are allowed. */
    public boolean writable;
    /** Whether the file system is open (connected, mounted or loaded). */
    public boolean open = true;
    /** The file system this one lives in (an archive's container), or null at the top. */
    public ArchiveOptions outer;
    /** The HTTP store behind a cloud connection, or null. */
    public BaseHttp http;
    /** Errors collected by the last operation. */
    public final ArrayList<String> errors = new ArrayList<>();
    /** The path last opened with {@link #open(String)}. */
    public String node;
    /** The name entries take for the time of an operation, or null (see {@link #setName}). */
    public String tempName;
    /** Folder counts already worked out, by path. */
    public final java.util.HashMap<String, CountTracker> countCache = new java.util.HashMap<>();

    // ---------------------------------------------------------------- errors

    /**
     * The error for an operation this file system does not support; callers throw it.
     */
    public static RuntimeException notSupported() {
        return new UnsupportedOperationException("Not supported by this file system");
    }

    /** Same as {@link #notSupported()}. */
    public static RuntimeException unsupported() {
        return notSupported();
    }

    /** Same as {@link #notSupported()}. */
    public static RuntimeException invalidOperation() {
        return notSupported();
    }

    /**
     * The error for an operation on a connection that is not open; callers throw it.
     */
    public static RuntimeException notConnected() {
        return new IllegalStateException("Not connected");
    }

    // ---------------------------------------------------------------- identity

    /** Same as {@link #getBufferSize()}: callers take it as the buffer size to read with. */
    public int getType() {
        return getBufferSize();
    }

    /** Buffer size for reads and copies on this file system. */
    public int getBufferSize() {
        return DEFAULT_BUFFER_SIZE;
    }

    /**
     * The path this file system is rooted at; the base serves the whole tree from "/".
     */
    public String getRootPath() {
        return "/";
    }

    /** Whether this file system is at the top, not opened inside another one ({@link #outer} is null). */
    public boolean isRoot() {
        return outer == null;
    }

    /** Same as {@link #getRootPath()}. */
    public String getArchivePath() {
        return getRootPath();
    }

    /** Same as {@link #getRootPath()}. */
    public String getBasePath() {
        return getRootPath();
    }

    /** Same as {@link #getRootPath()}. */
    public String readCachedPath() {
        return getRootPath();
    }

    /** Identifies this file system in caches: its root path. */
    public String getId() {
        return getRootPath();
    }

    /** Name shown for this file system: its root path. */
    public String getLabel() {
        return getRootPath();
    }

    /**
     * The URI scheme of the root path ("smb" for "smb://host/"), or "file" for a plain path.
     */
    public String getScheme() {
        String root = getRootPath();
        int i = root.indexOf("://");
        return i > 0 ? root.substring(0, i) : "file";
    }

    /** Password of the archive or connection. */
    public String getPassword() {
        return password;
    }

    /**
     * The key the thumbnails of this file system's files are stored encoded with: the MD5 of its
     * password in hex, or null when it has no password and thumbnails are stored plain.
     */
    public String computeHash() {
        return StringUtils.isEmpty(password) ? null : AppContext.digest(password);
    }

    /** Sets the password of the archive or connection. */
    public void setPassword(String password) {
        this.password = password;
    }

    /** Same as {@link #setPassword(String)}: the key the next listing opens the archive with. */
    public void setCurrent(String key) { setPassword(key); }

    /** Same as {@link #getPassword()}. */
    public String getKey() {
        return getPassword();
    }

    /** Same as {@link #getStore()}: what a sign-in goes through, or null without one. */
    public BaseHttp getCredentials() {
        return getStore();
    }

    /** The file system this one lives in, or null at the top. */
    public ArchiveOptions getParent() {
        return outer;
    }

    /** Same as {@link #getParent()}. */
    public ArchiveOptions getParentNode() {
        return getParent();
    }

    /** Same as {@link #getParent()}. */
    public ArchiveOptions getBackend() {
        return getParent();
    }

    /** Same as {@link #getParent()}. */
    public ArchiveOptions getDelegate() {
        return getParent();
    }

    /** The HTTP store behind a cloud connection, or null. */
    public BaseHttp getStore() {
        return http;
    }

    /** Same as {@link #getStore()}. */
    public BaseHttp getProvider() {
        return getStore();
    }

    /** Same as {@link #getStore()}. */
    public BaseHttp getHttp() {
        return getStore();
    }

    /** Options a new connection of this kind starts with, by name. */
    public LinkedHashMap getDefaultOptions() {
        return new LinkedHashMap();
    }

    /** Same as {@link #getDefaultOptions()}. */
    public LinkedHashMap getOptions() {
        return getDefaultOptions();
    }

    /**
     * The config text of a new entry of this kind: the "name=value" lines typed in extra, then
     * a line for each default option that extra does not name.
     */
    public String getOptions(String extra) {
        StringBuilder config = new StringBuilder(extra == null ? "" : extra.trim());
        java.util.Set<String> named = new java.util.HashSet<>();
        for (String line : config.toString().split("\n")) {
            int eq = line.indexOf('=');
            if (eq > 0) {
                named.add(line.substring(0, eq).trim());
            }
        }
        for (Object o : getDefaultOptions().entrySet()) {
            Map.Entry entry = (Map.Entry) o;
            if (!named.contains(String.valueOf(entry.getKey()))) {
                if (config.length() > 0) {
                    config.append('\n');
                }
                config.append(entry.getKey()).append('=').append(entry.getValue());
            }
        }
        return config.toString();
    }

    /** Same as {@link #getOptions(String)}: the config text a new location of this kind starts with. */
    public String getAddress(String extra) { return getOptions(extra); }

    /** Names of the hash algorithms the server computes; none in the base. */
    public String[] getHashAlgorithms() {
        return new String[0];
    }

    /** Same as {@link #getHashAlgorithms()}. */
    public String[] getNames() {
        return getHashAlgorithms();
    }

    /**
     * Whether two of its files can be told equal or not by content: its files are read directly,
     * or the server computes hashes of them.
     */
    public boolean canCompare() {
        return isDirect() || getHashAlgorithms().length > 0;
    }

    /** Errors collected by the last operation. */
    public String[] getErrors() {
        return errors.toArray(new String[0]);
    }

    /** Whether the last operation ended without errors. */
    public boolean isComplete() {
        return errors.isEmpty();
    }

    // ---------------------------------------------------------------- state

    /** Whether the file system is open. */
    public boolean isConnected() {
        return open;
    }

    /** Same as {@link #isConnected()}. */
    public boolean isOpen() {
        return isConnected();
    }

    /** Same as {@link #isConnected()}. */
    public boolean isReady() {
        return isConnected();
    }

    /** Same as {@link #isConnected()}. */
    public boolean isAvailable() {
        return isConnected();
    }

    /** Same as {@link #isConnected()}. */
    public boolean isOnline() {
        return isConnected();
    }

    /** Whether the files are on this device (the root is a plain path). */
    public boolean isLocal() {
        return getRootPath().startsWith("/");
    }

    /** Same as {@link #isLocal()}: local files are reached directly. */
    public boolean isDirect() {
        return isLocal();
    }

    /** Whether access is slow enough to be worth caching: anything not local. */
    public boolean isSlow() {
        return !isLocal();
    }

    /** Whether copies onto this file system keep the files' times; local ones do. */
    public boolean preservesTime() {
        return isLocal();
    }

    /** Whether entries are backed by an HTTP store. */
    public boolean isStoreBacked() {
        return getStore() != null;
    }

    /**
     * Whether entries are known by ids their store gives (kept in an entry's query), as those of
     * a store behind HTTP are; an upload's new id must then be kept.
     */
    public boolean hasFileIds() {
        return isStoreBacked();
    }

    /** Whether files here can get a public link: those of a cloud store behind HTTP. */
    public boolean isShareable() {
        return isStoreBacked();
    }

    /** Whether this file system is a link to another one; the base is not. */
    public boolean isLinked() {
        return false;
    }

    /** Whether moved entries need a link left behind; the base needs none. */
    public boolean needsLink() {
        return false;
    }

    /** Whether this is a special (virtual) file system; the base is not. */
    public boolean isSpecial() {
        return false;
    }

    /** Same as {@link #isSpecial()}; the argument is not used. */
    public boolean isVirtual(Object unused) {
        return isSpecial();
    }

    public boolean isVirtual() { return isSpecial(); }

    /**
     * Whether the file system is open (connected) again after a failed transfer, so the copy
     * can go on from where it broke off.
     */
    public static boolean sameArchive(ArchiveOptions fileSystem) { return fileSystem.isOpen(); }

    /** Whether directories can be listed. */
    public boolean canList() {
        return isConnected();
    }

    /** Whether this kind of file system is supported on the device. */
    public boolean isSupported() {
        return true;
    }

    /** Whether the connection needs a client secret; the base needs none. */
    public boolean requiresSecret() {
        return false;
    }

    /** Whether entries can be written; {@code refresh} asks to check again. */
    public boolean isWritable(boolean refresh) {
        return writable && isConnected();
    }

    /** Whether {@code fs} can be written to. */
    public static boolean isWritable(ArchiveOptions fs) {
        return fs.isWritable(false);
    }

    /** Same as {@link #isWritable(boolean)}. */
    public boolean canWrite(boolean refresh) {
        return isWritable(refresh);
    }

    /**
     * Whether the file or folder at {@code path} can be written: the file system is writable and,
     * for a local path, so is the file itself.
     */
    public boolean canWrite(String path) {
        return isWritable(false) && (!path.startsWith("/") || new java.io.File(path).canWrite());
    }

    /**
     * Whether a folder's own picture (its ".foldericon" file) is looked for here: wherever folders
     * can be listed.
     */
    public boolean supportsFolderIcons() {
        return canList();
    }

    /** Same as {@link #isWritable(boolean)}. */
    public boolean canCreate(boolean refresh) {
        return isWritable(refresh);
    }

    /** Same as {@link #isWritable(boolean)}. */
    public boolean canModify(boolean refresh) {
        return isWritable(refresh);
    }

    /** Same as {@link #isWritable(boolean)}. */
    public boolean checkWritable(boolean refresh) {
        return isWritable(refresh);
    }

    /** Same as {@link #isWritable(boolean)}: renaming writes. */
    public boolean supportsRename(boolean refresh) {
        return isWritable(refresh);
    }

    /** Allows or forbids writes; returns whether writes are now allowed. */
    public boolean setWritable(boolean writable) {
        this.writable = writable;
        return isWritable(false);
    }

    /** Whether entries can be read. */
    public boolean canRead(boolean refresh) {
        return isConnected();
    }

    /** Whether the listing can be refreshed from the source; the base holds none. */
    public boolean canRefresh(boolean refresh) {
        return false;
    }

    /** Whether the last operation failed. */
    public boolean hasError(boolean strict) {
        return !errors.isEmpty();
    }

    /** Whether entries are served from a cache; the base keeps none. */
    public boolean isCached(boolean writeable) {
        return false;
    }

    /** Whether changes are reported to listeners; the base reports none. */
    public boolean isNotifying(boolean deep) {
        return false;
    }

    /** Whether this kind of file system can be used in a batch. */
    public boolean isSupported(boolean batch) {
        return isSupported();
    }

    /** Whether operations log what they do; the base does not. */
    public boolean isVerbose(boolean batch) {
        return false;
    }

    /** Opens the file system for use. */
    public void setFlag(boolean open) {
        this.open = open;
    }

    /** Closes the file system. */
    public void close() {
        unmount(true);
    }

    /** Closes the file system; afterwards it is not connected. */
    public void unmount(boolean immediate) {
        this.open = false;
    }

    /** Same as {@link #unmount(boolean)}. */
    public void disconnect(boolean immediate) {
        unmount(immediate);
    }

    /** Same as {@link #unmount(boolean)}. */
    public void disconnect() throws Exception {
        unmount(true);
    }

    /** Same as {@link #unmount(boolean)}. */
    public void lock(boolean alwaysRemove) {
        unmount(alwaysRemove);
    }

    /** Forgets what is cached of the tree; the base caches nothing. */
    public void clearCache(boolean shallow) {
        errors.clear();
    }

    /** Same as {@link #clearCache(boolean)}. */
    public void refreshCache(boolean shallow) {
        clearCache(shallow);
    }

    /** Forgets what is cached under {@code path}. */
    public void invalidate(String path) {
        clearCache(true);
    }

    /** Same as {@link #invalidate(String)}. */
    public void invalidateCache(String path) {
        invalidate(path);
    }

    /** Resets the file system to its unloaded state. */
    public void reset() {
        clearCache(false);
    }

    // ---------------------------------------------------------------- paths

    /**
     * {@code path} in the form this file system keeps: without a trailing '/' (except the root).
     */
    public String normalizePath(String path) {
        if (path == null) {
            return getRootPath();
        }
        while (path.length() > 1 && path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        return path;
    }

    /** Same as {@link #normalizePath(String)}. */
    public String normalize(String path) {
        return normalizePath(path);
    }

    /** Same as {@link #normalizePath(String)}. */
    public String resolvePath(String path) {
        return normalizePath(path);
    }

    /** Same as {@link #normalizePath(String)}. */
    public String toPath(String path) {
        return normalizePath(path);
    }

    /** The server-side id of {@code path}: the path itself in the base. */
    public String resolveRemoteId(String path) {
        return normalizePath(path);
    }

    /** Gives entries the name tempName for the time of the operation (the task's temp name). */
    public void setName(String tempName) {
        this.tempName = tempName;
    }

    /** {@code name} encoded for a request: the normalised path in the base. */
    public String encodeName(String name) {
        return normalizePath(name);
    }

    /** Same as {@link #encodeName(String)}. */
    public String getResultValue(String url) {
        return encodeName(url);
    }

    /** The server-side path of {@code file}. */
    public String getRemotePath(FileInfo file) {
        return resolveRemoteId(file.path);
    }

    /** Same as {@link #getRemotePath(FileInfo)}. */
    public String pathOf(FileInfo file) {
        return getRemotePath(file);
    }

    /** The path to request {@code file} at, encoded when {@code encode} is set. */
    public String getRequestPath(FileInfo file, boolean encode) throws Exception {
        return encode ? encodeName(file.path) : getRemotePath(file);
    }

    /**
     * Same as {@link #getShareLink(FileInfo, boolean)}: makes ({@code share}) or drops the public
     * link of {@code file}.
     */
    public String openEntry(FileInfo file, boolean share) throws Exception {
        return getShareLink(file, share);
    }

    /** A link to share {@code file}; in the base, its request path. */
    public String getShareLink(FileInfo file, boolean rawCopy) throws Exception {
        return getRequestPath(file, !rawCopy);
    }

    /** Whether {@code path} lies in this file system. */
    public boolean supportsPath(String path) {
        return path != null && path.startsWith(getRootPath());
    }

    /** Same as {@link #supportsPath(String)}. */
    public boolean acceptsPath(String path) {
        return supportsPath(path);
    }

    /** Same as {@link #supportsPath(String)}. */
    public boolean isSupported(String path) {
        return supportsPath(path);
    }

    /** Whether {@code path} is a network path; none in the base. */
    public boolean isNetPath(String path) {
        return false;
    }

    /** Whether {@code path} needs special handling; none in the base. */
    public boolean isSpecialPath(String path) {
        return false;
    }

    /** Whether the entry at {@code path} is encrypted; none in the base. */
    public boolean isEncrypted(String path) {
        return false;
    }

    /** Same as {@link #isEncrypted(String)}: encrypted entries are locked. */
    public boolean isLocked(String path) {
        return isEncrypted(path);
    }

    /** Whether {@code path} is kept in sync with a remote copy; none in the base. */
    public boolean isSynced(String path) {
        return false;
    }

    /** Same as {@link #isSynced(String)}. */
    public boolean canSync(String path) {
        return isSynced(path);
    }

    /** Whether an entry exists at {@code path}. */
    public boolean exists(String path) {
        try {
            return getEntry(path, true) != null;
        } catch (Exception e) {
            return false;
        }
    }

    /** Same as {@link #exists(String)}. */
    public boolean existsInParent(String path) {
        return exists(path);
    }

    // ---------------------------------------------------------------- lookups

    /**
     * The entry at {@code path}. The base knows nothing of the tree and gives an entry for the
     * path as asked; {@code useCache} lets subclasses answer from their cache.
     */
    public FileInfo getEntry(String path, boolean useCache) throws Exception {
        return FileInfo.create(normalizePath(path), "", this, false);
    }

    /** Same as {@link #getEntry(String, boolean)}, using the cache. */
    public FileInfo getEntry(String path) throws Exception {
        return getEntry(path, true);
    }

    /** Same as {@link #getEntry(String, boolean)}, without the cache. */
    public FileInfo findEntry(String path) throws Exception {
        return getEntry(path, false);
    }

    /** Same as {@link #getEntry(String, boolean)}. */
    public FileInfo lookup(String path, boolean useCache) throws Exception {
        return getEntry(path, useCache);
    }

    /** The entry at {@code path}, or null when it cannot be looked up. */
    public FileInfo getItem(String path) {
        try {
            return getEntry(path, true);
        } catch (Exception e) {
            return null;
        }
    }

    /** The entry of the root directory. */
    public FileInfo getRoot() {
        return getItem(getRootPath());
    }

    /** Same as {@link #getRoot()}: the entry this file system is opened from. */
    public FileInfo getFileInfo() {
        return getRoot();
    }

    /**
     * Opens the entry at {@code path} for extraction and remembers it as the node; returns
     * whether it asks for a password.
     */
    public boolean open(String path) {
        this.node = path;
        return isEncrypted(path);
    }

    /** Same as {@link #writeStream(StreamFetcher, long, String, ProgressListener, Properties, boolean)}. */
    public FileInfo open(StreamFetcher source, long offset, String path, ProgressListener listener,
                         Properties properties, boolean overwrite) {
        return writeStream(source, offset, path, listener, properties, overwrite);
    }

    /** The path last opened with {@link #open(String)}. */
    public String getNode() {
        return node;
    }

    /** The folder count worked out for {@code entry} before, or null when there is none. */
    public CountTracker lookupCache(FileInfo entry) {
        return countCache.get(entry.getFullPath());
    }

    /** Same as {@link #getItem(String)}. */
    public FileInfo getFile(String path) {
        return getItem(path);
    }

    /** Same as {@link #getItem(String)}. */
    public FileInfo getFileInfo(String path) {
        return getItem(path);
    }

    /** Same as {@link #getItem(String)}. */
    public FileInfo findFile(String path) {
        return getItem(path);
    }

    /** Same as {@link #getItem(String)}. */
    public FileInfo resolveEntry(String path) {
        return getItem(path);
    }

    /** Same as {@link #getItem(String)}. */
    public FileInfo resolve(String path) {
        return getItem(path);
    }

    /** The entry as this file system gives it now, looked up by its path. */
    public FileInfo resolve(FileInfo entry) {
        return resolve(entry.path);
    }

    /** Same as {@link #getItem(String)}. */
    public FileInfo resolveContext(String path) {
        return getItem(path);
    }

    /** Same as {@link #getItem(String)}; {@code useCache} is not used. */
    public FileInfo getInfo(String path, boolean useCache) {
        return getItem(path);
    }

    /**
     * The directory at {@code path} with its children, those {@code filter} accepts. The base
     * holds no children and gives the directory's entry.
     */
    public FileInfo listDirectory(String path, ItemType filter) throws Exception {
        return getEntry(path, true);
    }

    /**
     * Same as {@link #listDirectory(String, ItemType)}; a failure goes on as it is, since the
     * browser tells failures apart by their type (see FileListLoader).
     */
    public FileInfo list(String path, ItemType filter) {
        try {
            return listDirectory(path, filter);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw Call.sneakyThrow(e);
        }
    }

    /** Same as {@link #list(String, ItemType)}. */
    public FileInfo submit(String path, ItemType filter) { return list(path, filter); }

    /** Same as {@link #list(String, ItemType)}. */
    public FileInfo add(String path, ItemType filter) { return list(path, filter); }

    /** Same as {@link #list(String, ItemType)}. */
    public FileInfo listFiles(String path, ItemType filter) {
        return list(path, filter);
    }

    /** Same as {@link #list(String, ItemType)}. */
    public FileInfo find(String path, ItemType filter) {
        return list(path, filter);
    }

    /** Same as {@link #list(String, ItemType)}. */
    public FileInfo findFirst(String path, ItemType filter) {
        return list(path, filter);
    }

    /** Same as {@link #list(String, ItemType)}. */
    public FileInfo walkEntries(String path, ItemType filter) {
        return list(path, filter);
    }

    /** Same as {@link #walkEntries(String, ItemType)}: {@code visitor} sees each child. */
    public FileInfo walk(String path, ItemType visitor) {
        return walkEntries(path, visitor);
    }

    /** Hands each entry of the directory at {@code path} to the handler. */
    public void extract(String path, EntryHandler handler) {
        for (FileInfo entry : listEntries(path)) {
            handler.handle(entry);
        }
    }

    /** Same as {@link #walk(String, ItemType)}. */
    public FileInfo walkChildren(String path, ItemType visitor) { return walk(path, visitor); }

    /** Same as {@link #list(String, ItemType)}. */
    public FileInfo open(String path, ItemType filter) {
        return list(path, filter);
    }

    /** Same as {@link #list(String, ItemType)}. */
    public FileInfo findChild(String path, ItemType filter) {
        return list(path, filter);
    }

    /** Same as {@link #list(String, ItemType)}. */
    public FileInfo getFile(String path, ItemType filter) {
        return list(path, filter);
    }

    /** Same as {@link #list(String, ItemType)}, with every child. */
    public FileInfo findInDirectory(String path, ItemType visitor) {
        return list(path, null);
    }

    /** The entries in the directory at {@code path}: each one its listing hands on. */
    public ArrayList<FileInfo> listEntries(String path) {
        ArrayList<FileInfo> entries = new ArrayList<>();
        list(path, new ItemType() {
            @Override
            public boolean isGvType(FileInfo entry) {
                entries.add(entry);
                return false;
            }
        });
        return entries;
    }

    /** Same as {@link #listEntries(String)}. */
    public ArrayList<FileInfo> list(String path) {
        return listEntries(path);
    }

    /** Same as {@link #listEntries(String)}. */
    public ArrayList<FileInfo> listChildren(String path) {
        return listEntries(path);
    }

    /** Sizes of the folders under {@code path}, by path; the base holds none. */
    public Map getMetadata(String path) {
        return new java.util.HashMap();
    }

    /** Same as {@link #getMetadata(String)}. */
    public Map getFolderSizes(String path) {
        return getMetadata(path);
    }

    /** Same as {@link #getMetadata(String)}. */
    public Map countChildren(String path) {
        return getMetadata(path);
    }

    /** Same as {@link #getMetadata(String)}. */
    public Map listDirectories(String path) {
        return getMetadata(path);
    }

    /** Same as {@link #getMetadata(String)}. */
    public Map getAttributes(String path) {
        return getMetadata(path);
    }

    /**
     * Used and total space of the storage that holds {@code path}, in bytes; for a local path
     * the file system's figures, else none known.
     */
    public MetadataResult getSpaceInfo(String path, boolean deep) {
        if (path != null && path.startsWith("/")) {
            java.io.File f = new java.io.File(path);
            long total = f.getTotalSpace();
            return new MetadataResult(total - f.getUsableSpace(), total);
        }
        return new MetadataResult(0L, 0L);
    }

    /** Same as {@link #getSpaceInfo(String, boolean)}. */
    public MetadataResult getQuota(String path, boolean deep) {
        return getSpaceInfo(path, deep);
    }

    /** Same as {@link #getSpaceInfo(String, boolean)}. */
    public MetadataResult getStorageInfo(String path, boolean deep) {
        return getSpaceInfo(path, deep);
    }

    /** Same as {@link #getSpaceInfo(String, boolean)}. */
    public MetadataResult getMetadata(String path, boolean deep) {
        return getSpaceInfo(path, deep);
    }

    /** Same as {@link #getSpaceInfo(String, boolean)}. */
    public MetadataResult queryMetadata(String path, boolean deep) {
        return getSpaceInfo(path, deep);
    }

    /** Same as {@link #getSpaceInfo(String, boolean)}. */
    public MetadataResult querySpace(String path) {
        return getSpaceInfo(path, false);
    }

    // ---------------------------------------------------------------- reading

    /**
     * Reads {@code entry} from byte {@code offset} with a buffer of {@code bufferSize} bytes.
     */
    public InputStream openStream(int bufferSize, long offset, FileInfo entry) {
        throw notSupported();
    }

    /** Same as {@link #openStream(int, long, FileInfo)}. */
    public InputStream openReadStream(int bufferSize, long offset, FileInfo entry) {
        return openStream(bufferSize, offset, entry);
    }

    /** Same as {@link #openStream(int, long, FileInfo)}. */
    public InputStream readStream(int bufferSize, long offset, FileInfo entry) {
        return openStream(bufferSize, offset, entry);
    }

    /** Same as {@link #openStream(int, long, FileInfo)}. */
    public InputStream readEntry(int bufferSize, long offset, FileInfo entry) {
        return openStream(bufferSize, offset, entry);
    }

    /** Same as {@link #openStream(int, long, FileInfo)}. */
    public InputStream getStream(int bufferSize, long offset, FileInfo entry) {
        return openStream(bufferSize, offset, entry);
    }

    /** Same as {@link #openStream(int, long, FileInfo)}. */
    public InputStream openEntry(int bufferSize, long offset, FileInfo entry) {
        return openStream(bufferSize, offset, entry);
    }

    /** Same as {@link #openStream(int, long, FileInfo)}. */
    public InputStream openEntryStream(int bufferSize, long offset, FileInfo entry) {
        return openStream(bufferSize, offset, entry);
    }

    /** Same as {@link #openStream(int, long, FileInfo)}, with the default buffer size. */
    public InputStream readStream(FileInfo entry, long offset) {
        return openStream(getBufferSize(), offset, entry);
    }

    /** Same as {@link #readStream(FileInfo, long)}. */
    public InputStream openEntryAt(FileInfo entry, long offset) {
        return readStream(entry, offset);
    }

    /**
     * A thumbnail of the image at {@code path}, {@code width} by {@code height} pixels; the base
     * makes none.
     */
    public InputStream openThumbnail(int width, int height, String path) {
        throw notSupported();
    }

    /** Same as {@link #openThumbnail(int, int, String)}. */
    public InputStream openThumbnailStream(int width, int height, String path) {
        return openThumbnail(width, height, path);
    }

    /** Same as {@link #openThumbnail(int, int, String)}. */
    public InputStream openInputStream(int width, int height, String path) {
        return openThumbnail(width, height, path);
    }

    /** Same as {@link #openThumbnail(int, int, String)}. */
    public InputStream openRange(int width, int height, String path) {
        return openThumbnail(width, height, path);
    }

    /** The thumbnail of {@link #openThumbnail(int, int, String)} decoded. */
    public Bitmap loadThumbnail(int width, int height, String path) {
        InputStream in = openThumbnail(width, height, path);
        try {
            return android.graphics.BitmapFactory.decodeStream(in);
        } finally {
            try {
                in.close();
            } catch (java.io.IOException ignored) {
                // the bitmap is decoded already
            }
        }
    }

    /** Prepares {@code entry} for reading and gives the bits of its lock state. */
    public LongBitSet getBitSet(FileInfo entry) throws Exception {
        throw notSupported();
    }

    /** Same as {@link #getBitSet(FileInfo)}. */
    public LongBitSet prepareRead(FileInfo entry) throws Exception {
        return getBitSet(entry);
    }

    // ---------------------------------------------------------------- writing

    /** Writes the file at {@code path}, from byte {@code offset} on. */
    public OutputStream openOutput(long offset, String path) {
        throw notSupported();
    }

    /** Same as {@link #openOutput(long, String)}. */
    public OutputStream openOutputStream(long offset, String path) {
        return openOutput(offset, path);
    }

    /** Same as {@link #openOutput(long, String)}. */
    public OutputStream createWriteStream(long offset, String path) {
        return openOutput(offset, path);
    }

    /** Same as {@link #openOutput(long, String)}. */
    public OutputStream openWrite(long offset, String path) {
        return openOutput(offset, path);
    }

    /** Same as {@link #openOutput(long, String)}; {@code size} is the length to come. */
    public OutputStream openWriteStream(String path, long size, long offset) {
        return openOutput(offset, path);
    }

    /** Same as {@link #openOutput(long, String)}; {@code size} is the length to come. */
    public OutputStream openOutput(String path, long offset, long size) {
        return openOutput(offset, path);
    }

    /**
     * Writes what {@code source} gives from {@code offset} to {@code path}; returns the new entry.
     */
    public FileInfo writeStream(StreamFetcher source, long offset, String path, ProgressListener listener,
                                Properties properties, boolean overwrite) {
        throw notSupported();
    }

    /** Same as {@link #writeStream}. */
    public FileInfo uploadStream(StreamFetcher source, long offset, String path, ProgressListener listener,
                                 Properties properties, boolean overwrite) {
        return writeStream(source, offset, path, listener, properties, overwrite);
    }

    /** Same as {@link #writeStream}. */
    public FileInfo importFile(StreamFetcher source, long offset, String path, ProgressListener listener,
                               Properties properties, boolean overwrite) {
        return writeStream(source, offset, path, listener, properties, overwrite);
    }

    /** Same as {@link #writeStream}. */
    public FileInfo putStream(StreamFetcher source, long offset, String path, ProgressListener listener,
                              Properties properties, boolean overwrite) {
        return writeStream(source, offset, path, listener, properties, overwrite);
    }

    /** Same as {@link #writeStream}. */
    public FileInfo copyStream(StreamFetcher source, long offset, String path, ProgressListener listener,
                               Properties properties, boolean overwrite) {
        return writeStream(source, offset, path, listener, properties, overwrite);
    }

    /** Same as {@link #writeStream}. */
    public FileInfo fetch(StreamFetcher source, long offset, String path, ProgressListener listener,
                          Properties properties, boolean overwrite) {
        return writeStream(source, offset, path, listener, properties, overwrite);
    }

    /**
     * Copies {@code source} (of another file system) to {@code path}; returns the new entry.
     */
    public FileInfo writeFile(FileInfo source, String path, boolean overwrite, ProgressListener listener,
                              Properties properties) throws Exception {
        throw notSupported();
    }

    /**
     * Writes an edited copy back over the file it was made from: {@code realPath} on its own file
     * system, where a store that keys files by id knows it as {@code realId}. A cached copy of the
     * old file is dropped when the new one differs in time. The activity shows "done" or
     * "failed"; the entry written is returned, or null when it failed.
     */
    public static FileInfo upload(PageActivity activity, FileInfo edited, String mimeType, String realPath, String realId,
                                  ProgressListener listener) {
        FileInfo uploaded = null;
        try {
            ArchiveOptions target = ConnectionManager.get(realPath);
            uploaded = target.writeFile(edited, realPath, true, listener, null);
            if (uploaded == null) {
                throw new Exception("Couldn't upload! --> " + realPath);
            }
            if (target.hasFileIds()) {
                FileInfo original = FileInfo.create(realPath, realId, target, false);
                if (uploaded.timestamp != original.timestamp && original.hasCache(0)) {
                    FileCache.invalidate(original, false);
                }
            }
            Log2.notifyWritten(uploaded);
            activity.runOnUiThread(new SavingNotice((byte) 2, StringResourceIds.done));
        } catch (Throwable th) {
            AppLog.errorFormat("Explorer", "UPLOAD", StringUtils2.errorText(th) + " (" + mimeType + ")");
            activity.runOnUiThread(new SavingNotice((byte) 2, StringResourceIds.failed));
        }
        return uploaded;
    }

    /** Same as {@link #writeFile}. */
    public FileInfo upload(FileInfo source, String path, boolean overwrite, ProgressListener listener,
                           Properties properties) throws Exception {
        return writeFile(source, path, overwrite, listener, properties);
    }

    /** Same as {@link #writeFile}. */
    public FileInfo copy(FileInfo source, String path, boolean overwrite, ProgressListener listener,
                         Properties properties) throws Exception {
        return writeFile(source, path, overwrite, listener, properties);
    }

    /**
     * A unique free path in the manner of {@code path}: "a.txt", then "a (1).txt", "a (2).txt",
     * counting on from {@code counter}.
     */
    public String resolveUniquePath(boolean directory, String path, String suffix, java.util.concurrent.atomic.AtomicInteger counter,
                                    boolean keepExtension, boolean useCache) {
        String candidate = path;
        int slash = path.lastIndexOf('/');
        int dot = directory ? -1 : path.lastIndexOf('.');
        String base = dot > slash ? path.substring(0, dot) : path;
        String ext = dot > slash ? path.substring(dot) : "";
        while (exists(candidate)) {
            candidate = base + " (" + counter.getAndIncrement() + ")" + (suffix != null ? suffix : "") + ext;
        }
        return candidate;
    }

    // ---------------------------------------------------------------- creating

    /**
     * Creates the directory at {@code path} with the Unix {@code mode}; returns its entry.
     */
    public FileInfo createDirectoryWithMode(String path, ProgressListener listener, int mode) {
        throw notSupported();
    }

    /** Same as {@link #createDirectoryWithMode}, mode 755. */
    public FileInfo createDirectory(String path, ProgressListener listener) {
        return createDirectoryWithMode(path, listener, 755);
    }

    /** Same as {@link #createDirectoryWithMode}. */
    public FileInfo createDirectory(String path, ProgressListener listener, int mode) {
        return createDirectoryWithMode(path, listener, mode);
    }

    /** Same as {@link #createDirectoryWithMode}. */
    public FileInfo makeDir(String path, ProgressListener listener, int mode) {
        return createDirectoryWithMode(path, listener, mode);
    }

    /** Same as {@link #createDirectory(String, ProgressListener)}. */
    public FileInfo mkdir(String path, ProgressListener listener) {
        return createDirectory(path, listener);
    }

    /** Same as {@link #createDirectory(String, ProgressListener)}. */
    public FileInfo makeDirectory(String path, ProgressListener listener) {
        return createDirectory(path, listener);
    }

    /**
     * Makes the folder at {@code path}, and the folders above it that are missing, unless it is
     * there already, so an entry can be put back into it. Returns its entry.
     */
    public FileInfo prepareCopy(String path, ProgressListener listener) {
        FileInfo folder = FileInfo.create(path, "", this, true);
        if (folder.exists()) {
            return folder;
        }
        String parent = StringUtils2.getParentPath(path);
        if (!parent.equals(path) && !"/".equals(parent)) {
            prepareCopy(parent, listener);
        }
        return createDirectory(path, listener);
    }

    /** Same as {@link #createDirectory(String, ProgressListener)}. */
    public FileInfo createDirectory(String path) {
        return createDirectory(path, null);
    }

    /** Same as {@link #createDirectory(String, ProgressListener)}. */
    public FileInfo createFolder(String path) {
        return createDirectory(path, null);
    }

    /** Creates an empty file at {@code path}; {@code mode} is its kind. Returns its entry. */
    public FileInfo createFile(String path, ProgressListener listener, int mode) {
        throw notSupported();
    }

    /** Same as {@link #createFile(String, ProgressListener, int)}. */
    public FileInfo createEntry(String path, ProgressListener listener, int mode) {
        return createFile(path, listener, mode);
    }

    /** Same as {@link #createFile(String, ProgressListener, int)}. */
    public FileInfo createFile(String path, ProgressListener listener) {
        return createFile(path, listener, 0);
    }

    /** Same as {@link #createFile(String, ProgressListener, int)}. */
    public FileInfo createEntry(String path, ProgressListener listener) {
        return createFile(path, listener, 0);
    }

    /** Same as {@link #createFile(String, ProgressListener, int)}. */
    public FileInfo createFile(String path) {
        return createFile(path, null, 0);
    }

    /** Same as {@link #createFile(String, ProgressListener, int)}. */
    public FileInfo createChild(String path) {
        return createFile(path, null, 0);
    }

    /** Same as {@link #createDirectory(String, ProgressListener)}. */
    public FileInfo getOrDefault(String path, ProgressListener listener) {
        return createDirectory(path, listener);
    }

    /** Same as {@link #createFile(String, ProgressListener, int)}. */
    public FileInfo get(String path) {
        return createFile(path, null, 0);
    }

    /** Adds {@code files} under {@code path}, reporting to {@code listener}. */
    public void addEntries(ArrayList<FileInfo> files, String path, FileOperationListener listener) {
        throw notSupported();
    }

    /** Same as {@link #addEntries}. */
    public void writeItems(ArrayList<FileInfo> files, String path, FileOperationListener listener) {
        addEntries(files, path, listener);
    }

    /** Same as {@link #addEntries}: copies {@code files} into {@code path}. */
    public void copyAll(ArrayList<FileInfo> files, String path, FileOperationListener listener) {
        addEntries(files, path, listener);
    }

    /** Same as {@link #addEntries}. */
    public void createDirectory(ArrayList<FileInfo> files, String path, FileOperationListener listener) {
        addEntries(files, path, listener);
    }

    /** Writes the result of an edit back into the archive; returns the rewritten entry. */
    public FileInfo writeFrom(ActionResult result) throws Exception {
        throw notSupported();
    }

    /** Same as {@link #writeFrom(ActionResult)}. */
    public FileInfo rewrite(ActionResult result) throws Exception {
        return writeFrom(result);
    }

    /** Same as {@link #writeFrom(ActionResult)}. */
    public FileInfo rebuildArchive(ActionResult result) throws Exception {
        return writeFrom(result);
    }

    // ---------------------------------------------------------------- renaming, moving

    /** Renames {@code entry} to {@code name} in its directory; returns the renamed entry. */
    public FileInfo rename(FileInfo entry, String name) {
        throw notSupported();
    }

    /** Same as {@link #rename(FileInfo, String)}. */
    public FileInfo copyItem(FileInfo entry, String name) { return rename(entry, name); }

    /** Same as {@link #rename(FileInfo, String)}. */
    public FileInfo renameFile(FileInfo entry, String name) {
        return rename(entry, name);
    }

    /** Same as {@link #rename(FileInfo, String)}. */
    public FileInfo findAll(FileInfo entry, String name) {
        return rename(entry, name);
    }

    /** Same as {@link #rename(FileInfo, String)}. */
    public FileInfo renameItem(FileInfo entry, String name) {
        return rename(entry, name);
    }

    /** Same as {@link #rename(FileInfo, String)}. */
    public FileInfo moveAs(FileInfo entry, String name) {
        return rename(entry, name);
    }

    /** Same as {@link #rename(FileInfo, String)}. */
    public FileInfo createFile(FileInfo entry, String name) {
        return rename(entry, name);
    }

    /** Moves {@code entry} to {@code path}; returns the moved entry. */
    public FileInfo move(FileInfo entry, String path, ProgressListener listener) throws Exception {
        throw notSupported();
    }

    /** Same as {@link #move}, turning a failure into an unchecked one. */
    public FileInfo moveTo(FileInfo entry, String path, ProgressListener listener) {
        try {
            return move(entry, path, listener);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Same as {@link #moveTo(FileInfo, String, ProgressListener)}. */
    public FileInfo moveEntry(FileInfo entry, String path, ProgressListener listener) {
        return moveTo(entry, path, listener);
    }

    /** Same as {@link #moveTo(FileInfo, String, ProgressListener)}. */
    public FileInfo moveItem(FileInfo entry, String path, ProgressListener listener) {
        return moveTo(entry, path, listener);
    }

    /** Same as {@link #moveTo(FileInfo, String, ProgressListener)}. */
    public FileInfo renameFile(FileInfo entry, String path, ProgressListener listener) {
        return moveTo(entry, path, listener);
    }

    /** Same as {@link #moveTo(FileInfo, String, ProgressListener)}. */
    public FileInfo copyTo(FileInfo entry, String path, ProgressListener listener) {
        return moveTo(entry, path, listener);
    }

    /** Same as {@link #move}. */
    public FileInfo copy(FileInfo entry, String path, ProgressListener listener) throws Exception {
        return move(entry, path, listener);
    }

    /** Same as {@link #moveTo(FileInfo, String, ProgressListener)}. */
    public FileInfo moveTo(FileInfo entry, String path) {
        return moveTo(entry, path, null);
    }

    /** Same as {@link #moveTo(FileInfo, String)}. */
    public FileInfo copyFile(FileInfo entry, String path) {
        return moveTo(entry, path);
    }

    /**
     * Hands each entry of the folder at {@code path} to {@code filter}, until it answers true.
     */
    public void scan(String path, com.fenbemex.libs.MixBox$FileFilter filter) throws java.io.IOException {
        com.fenbemex.libs.MixBox.ls(path, filter, true, false);
    }

    /** Sets the modification time of {@code entry}. */
    public boolean setLastModified(FileInfo entry, long time, boolean markArchive, boolean removeArchive) {
        throw notSupported();
    }

    /** Same as {@link #setLastModified}. */
    public boolean setModifiedTime(FileInfo entry, long time, boolean markArchive, boolean removeArchive) {
        return setLastModified(entry, time, markArchive, removeArchive);
    }

    /** Same as {@link #setLastModified}. */
    public boolean setTimestamp(FileInfo entry, long time, boolean markArchive, boolean removeArchive) {
        return setLastModified(entry, time, markArchive, removeArchive);
    }

    /** Cuts {@code entry} to {@code length} bytes. */
    public boolean truncate(FileInfo entry, long length, boolean sparse, boolean force) {
        throw notSupported();
    }

    /** Sets the Unix permission bits of {@code path}. */
    public boolean setPermissions(int mode, String path, boolean recursive) {
        throw notSupported();
    }

    /** Same as {@link #setPermissions}. */
    public boolean canWrite(int mode, String path, boolean recursive) {
        return setPermissions(mode, path, recursive);
    }

    /** Sets the owning user of {@code path}. */
    public boolean setOwner(int uid, String path, boolean recursive) {
        throw notSupported();
    }

    /** Same as {@link #setOwner}. */
    public boolean canRead(int uid, String path, boolean recursive) {
        return setOwner(uid, path, recursive);
    }

    /** Sets the owning group of {@code path}. */
    public boolean setGroup(int gid, String path, boolean recursive) {
        throw notSupported();
    }

    /** Same as {@link #setGroup}. */
    public boolean canExecute(int gid, String path, boolean recursive) {
        return setGroup(gid, path, recursive);
    }

    /** Same as {@link #setPermissions}. */
    public boolean canWriteTo(int mode, String path, boolean recursive) {
        return setPermissions(mode, path, recursive);
    }

    /** Same as {@link #setOwner}. */
    public boolean canReadFrom(int uid, String path, boolean recursive) {
        return setOwner(uid, path, recursive);
    }

    /** Same as {@link #setGroup}. */
    public boolean hasAccess(int gid, String path, boolean recursive) {
        return setGroup(gid, path, recursive);
    }

    /** Same as {@link #setGroup}. */
    public boolean setFlags(int gid, String path, boolean recursive) {
        return setGroup(gid, path, recursive);
    }

    /** Same as {@link #setOwner}. */
    public boolean setTimestamps(int uid, String path, boolean recursive) {
        return setOwner(uid, path, recursive);
    }

    // ---------------------------------------------------------------- deleting

    /**
     * Deletes {@code entry}; {@code flags} say how (depth), {@code toTrash} asks for the system
     * trash. Returns whether it is gone.
     */
    public boolean deleteFile(FileInfo entry, int flags, ProgressListener listener, boolean toTrash) throws Exception {
        throw notSupported();
    }

    /** Same as {@link #deleteFile}. */
    public boolean deleteEntry(FileInfo entry, int flags, ProgressListener listener, boolean toTrash) throws Exception {
        return deleteFile(entry, flags, listener, toTrash);
    }

    /** Same as {@link #deleteFile}. */
    public boolean copyTo(FileInfo entry, int flags, ProgressListener listener, boolean toTrash) {
        return deleteEntryFlags(entry, flags, listener, toTrash);
    }

    /** Same as {@link #deleteFile}, turning a failure into false. */
    public boolean deleteEntryFlags(FileInfo entry, int flags, ProgressListener listener, boolean toTrash) {
        try {
            return deleteFile(entry, flags, listener, toTrash);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            errors.add(String.valueOf(e.getMessage()));
            return false;
        }
    }

    /** Same as {@link #deleteEntryFlags}. */
    public boolean delete(FileInfo entry, int flags, ProgressListener listener, boolean toTrash) {
        return deleteEntryFlags(entry, flags, listener, toTrash);
    }

    /** Same as {@link #deleteEntryFlags}: removes {@code entry}, to the trash when asked. */
    public boolean transfer(FileInfo entry, int flags, ProgressListener listener, boolean toTrash) {
        return deleteEntryFlags(entry, flags, listener, toTrash);
    }

    /** Deletes {@code entry} and all under it. */
    public boolean deleteRecursively(FileInfo entry) {
        return deleteEntryFlags(entry, Integer.MAX_VALUE, null, false);
    }

    /** Same as {@link #deleteRecursively(FileInfo)}. */
    public boolean delete(FileInfo entry) {
        return deleteRecursively(entry);
    }

    /** Same as {@link #deleteRecursively(FileInfo)}. */
    public boolean deleteEntry(FileInfo entry) {
        return deleteRecursively(entry);
    }

    /**
     * Deletes each entry of {@code entries} (one at a time in the base) and hands each one
     * deleted to {@code onDeleted}.
     */
    public void batchCache(ArrayList entries, Action3 onDeleted) throws Exception {
        for (Object o : entries) {
            FileInfo entry = (FileInfo) o;
            if (entry != null && deleteFile(entry, Integer.MAX_VALUE, null, false)) {
                onDeleted.accept(new Object[]{entry});
            }
        }
    }

    /** Same as {@link #batchCache}: deletes {@code entries}, handing each one deleted on. */
    public void deleteAll(ArrayList entries, Action3 onDeleted) throws Exception {
        batchCache(entries, onDeleted);
    }

    /** Deletes the entry at {@code path}; returns the deleted entry. */
    public FileInfo delete(String path) {
        FileInfo entry = getItem(path);
        if (entry != null) {
            deleteRecursively(entry);
        }
        return entry;
    }

    /** Same as {@link #delete(String)}. */
    public FileInfo removeFile(String path) {
        return delete(path);
    }

    /** Deletes each entry of {@code entries}; returns whether all are gone. */
    public boolean deleteEntries(List<FileInfo> entries, ProgressListener listener) {
        boolean all = true;
        for (FileInfo entry : entries) {
            all &= deleteEntryFlags(entry, Integer.MAX_VALUE, listener, false);
        }
        return all;
    }

    /** Same as {@link #deleteEntries}. */
    public boolean deleteBatch(List<FileInfo> entries, ProgressListener listener) {
        return deleteEntries(entries, listener);
    }

    /** Same as {@link #deleteEntries}. */
    public boolean deleteItems(List<FileInfo> entries, ProgressListener listener) {
        return deleteEntries(entries, listener);
    }

    /**
     * Searches {@code dir} for what {@code query} asks and shows the hits in {@code results};
     * returns whether this file system searched itself. The base has no search of its own, so
     * the caller searches by listing.
     */
    public boolean search(FileInfo dir, GridItemView results, CipherSpec3 query, boolean recursive,
                          boolean contents, boolean rebuildIndex) {
        return false;
    }

    /**
     * The search by listing behind {@link #search}: walks {@code dir} (at the {@code top} of the
     * search) and, with {@code recursive}, the folders under it, for entries whose name holds the
     * search text of {@code root}'s search path (its "text" parameter, ignoring case; every entry
     * when it has none), as {@link SymbolTable#search} matches them. Each match is kept among the
     * search results of {@code root}'s store by path, so a repeat match replaces the earlier one.
     * Stops once {@code thread} is interrupted.
     */
    public static void searchRecursive(FileInfo root, GridItemView results, FileInfo dir, CipherSpec3 query, boolean top,
                                       boolean recursive, boolean contents, Thread thread, boolean rebuildIndex) {
        String text = UrlParams.parse(root.path).getQueryParameter("text");
        String needle = text == null ? "" : text.toLowerCase(java.util.Locale.ROOT);
        BaseHttp store = root.getOptions().getStore();
        for (Object child : dir.listChildren()) {
            if (thread.isInterrupted()) {
                return;
            }
            FileInfo entry = (FileInfo) child;
            if (entry.getLowerName().contains(needle)) {
                store.searchResults.put(entry.path, entry);
            }
            if (entry.isDirectory() && recursive) {
                searchRecursive(root, results, entry, query, false, recursive, contents, thread, rebuildIndex);
            }
        }
    }

    /**
     * Runs {@code command} in a shell in the directory {@code dir}; returns the lines it wrote.
     */
    public String[] runCommand(String dir, String command) {
        try {
            Process process = new ProcessBuilder("sh", "-c", command)
                    .directory(dir != null ? new java.io.File(dir) : null)
                    .redirectErrorStream(true).start();
            ArrayList<String> lines = new ArrayList<>();
            try (java.io.BufferedReader reader = new java.io.BufferedReader(
                    new java.io.InputStreamReader(process.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    lines.add(line);
                }
            }
            process.waitFor();
            return lines.toArray(new String[0]);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return new String[0];
        }
    }

    // ---------------------------------------------------------------- archives

    /**
     * Extracts the whole archive to the directory {@code path}; {@code overwrite} replaces what
     * is there. Returns whether it succeeded.
     */
    public boolean extractTo(ProgressListener listener, String path, boolean overwrite, boolean recursive) throws Exception {
        throw notSupported();
    }

    /** Same as {@link #extractTo(ProgressListener, String, boolean, boolean)}. */
    public boolean extractAll(ProgressListener listener, String path, boolean overwrite, boolean recursive) throws Exception {
        return extractTo(listener, path, overwrite, recursive);
    }

    /** Same as {@link #extractTo(ProgressListener, String, boolean, boolean)}. */
    public boolean extract(ProgressListener listener, String path, boolean overwrite, boolean recursive) throws Exception {
        return extractTo(listener, path, overwrite, recursive);
    }

    /** Same as {@link #extractTo(ProgressListener, String, boolean, boolean)}. */
    public boolean expand(ProgressListener listener, String path, boolean overwrite, boolean recursive) throws Exception {
        return extractTo(listener, path, overwrite, recursive);
    }

    /**
     * Writes {@code files} (named by {@code names}) to the archive {@code path}, leaving out
     * what {@code exclude} matches.
     */
    public void createArchive(ProgressListener listener, String path, ArrayList<FileInfo> files, List<String> names,
                              Pattern exclude, ScanOptions options) throws Exception {
        throw notSupported();
    }

    /** Same as {@link #createArchive}. */
    public void extractTo(ProgressListener listener, String path, ArrayList<FileInfo> files, List<String> names,
                          Pattern exclude, ScanOptions options) {
        compress(listener, path, files, names, exclude, options);
    }

    /** Same as {@link #createArchive}. */
    public void search(ProgressListener listener, String path, ArrayList<FileInfo> files, List<String> names,
                       Pattern exclude, ScanOptions options) {
        compress(listener, path, files, names, exclude, options);
    }

    /** Same as {@link #createArchive}, turning a failure into an unchecked one. */
    public void compress(ProgressListener listener, String path, ArrayList<FileInfo> files, List<String> names,
                         Pattern exclude, ScanOptions options) {
        try {
            createArchive(listener, path, files, names, exclude, options);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- more names callers use

    /** Same as {@link #list(String, ItemType)}. */
    public FileInfo findEntry(String path, ItemType filter) {
        return list(path, filter);
    }

    /** Same as {@link #list(String, ItemType)}. */
    public FileInfo findStatus(String path, ItemType filter) {
        return list(path, filter);
    }

    /** Same as {@link #list(String, ItemType)}. */
    public FileInfo lookupEntry(String path, ItemType filter) {
        return list(path, filter);
    }

    /** Same as {@link #list(String, ItemType)}: {@code visitor} sees each child. */
    public FileInfo visitChildren(String path, ItemType visitor) {
        return list(path, visitor);
    }

    /** Same as {@link #list(String, ItemType)}: {@code collector} sees each child. */
    public FileInfo listAsync(String path, ItemType collector) {
        return list(path, collector);
    }

    /** Same as {@link #list(String, ItemType)}: {@code callback} sees each child. */
    public FileInfo post(String path, ItemType callback) {
        return list(path, callback);
    }

    /** Same as {@link #list(String, ItemType)}: {@code callback} sees each child. */
    public FileInfo postRequest(String path, ItemType callback) {
        return list(path, callback);
    }

    /** Same as {@link #list(String, ItemType)}. */
    public FileInfo listChildren(String path, ItemType filter) {
        return list(path, filter);
    }

    /** Same as {@link #listEntries(String)}. */
    public ArrayList<FileInfo> entries(String path) {
        return listEntries(path);
    }

    /** Same as {@link #listEntries(String)}. */
    public ArrayList<FileInfo> findItems(String path) {
        return listEntries(path);
    }

    /** Same as {@link #getEntry(String, boolean)}. */
    public FileInfo findEntryOrNull(String path, boolean useCache) throws Exception {
        return getEntry(path, useCache);
    }

    /** Same as {@link #openStream(int, long, FileInfo)}. */
    public InputStream openInput(int bufferSize, long offset, FileInfo entry) {
        return openStream(bufferSize, offset, entry);
    }

    /** Same as {@link #setLastModified}. */
    public boolean setModified(FileInfo entry, long time, boolean markArchive, boolean removeArchive) {
        return setLastModified(entry, time, markArchive, removeArchive);
    }

    /** Same as {@link #getItem(String)}. */
    public FileInfo getChild(String path) {
        return getItem(path);
    }

    /**
     * The entry at {@code path} looked up afresh, past the cache; a failure becomes an unchecked
     * one.
     */
    public FileInfo reload(String path) {
        try {
            return getEntry(path, false);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Same as {@link #reload(String)} for the path of {@code entry}. */
    public FileInfo reload(FileInfo entry) {
        return reload(entry.path);
    }

    /** Same as {@link #reload(FileInfo)}. */
    public FileInfo refresh(FileInfo entry) {
        return reload(entry);
    }

    /** Same as {@link #readStream(FileInfo, long)}. */
    public InputStream openRead(FileInfo entry, long offset) {
        return readStream(entry, offset);
    }

    /** Same as {@link #readStream(FileInfo, long)}. */
    public InputStream openStream(FileInfo entry, long offset) {
        return readStream(entry, offset);
    }

    /** Same as {@link #openThumbnail(int, int, String)}. */
    public InputStream fetchThumbnail(int width, int height, String path) {
        return openThumbnail(width, height, path);
    }

    /** Same as {@link #getBufferSize()}. */
    public int getChunkSize() {
        return getBufferSize();
    }

    /** Same as {@link #getBitSet(FileInfo)}. */
    public LongBitSet getLockBits(FileInfo entry) throws Exception {
        return getBitSet(entry);
    }

    /**
     * Same as {@link #writeStream}, for data that {@code source} opens at an offset; a failure to
     * open becomes an unchecked one.
     */
    public FileInfo write(StreamSource source, long offset, String path, ProgressListener listener,
                          Properties properties, boolean overwrite) {
        return writeStream(new StreamFetcher(pos -> {
            try {
                return source.open(pos);
            } catch (java.io.IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
        }), offset, path, listener, properties, overwrite);
    }

    /** Same as {@link #writeStream}, for data that {@code source} opens at an offset. */
    public FileInfo upload(UploadSource source, long offset, String path, ProgressListener listener,
                           Properties properties, boolean overwrite) {
        return writeStream(new StreamFetcher(ProgressStream.mapperOf(source)), offset, path, listener, properties, overwrite);
    }

    /** Same as {@link #writeStream}. */
    public FileInfo uploadTo(StreamFetcher source, long offset, String path, ProgressListener listener,
                             Properties properties, boolean overwrite) {
        return writeStream(source, offset, path, listener, properties, overwrite);
    }

    /** Same as {@link #writeStream}. */
    public FileInfo resumeUpload(StreamFetcher source, long offset, String path, ProgressListener listener,
                                 Properties properties, boolean overwrite) {
        return writeStream(source, offset, path, listener, properties, overwrite);
    }

    /** Same as {@link #writeFile}. */
    public FileInfo copyEntry(FileInfo source, String path, boolean overwrite, ProgressListener listener,
                              Properties properties) throws Exception {
        return writeFile(source, path, overwrite, listener, properties);
    }

    /** Same as {@link #resolveUniquePath}. */
    public String makeUniquePath(boolean directory, String path, String suffix, java.util.concurrent.atomic.AtomicInteger counter,
                                 boolean keepExtension, boolean useCache) {
        return resolveUniquePath(directory, path, suffix, counter, keepExtension, useCache);
    }

    /** Same as {@link #resolveUniquePath}. */
    public String uniquePath(boolean directory, String path, String suffix, java.util.concurrent.atomic.AtomicInteger counter,
                             boolean keepExtension, boolean useCache) {
        return resolveUniquePath(directory, path, suffix, counter, keepExtension, useCache);
    }

    /** Same as {@link #resolveUniquePath}. */
    public String resolveName(boolean directory, String path, String suffix, java.util.concurrent.atomic.AtomicInteger counter,
                              boolean keepExtension, boolean useCache) {
        return resolveUniquePath(directory, path, suffix, counter, keepExtension, useCache);
    }

    /** Same as {@link #createDirectoryWithMode}. */
    public FileInfo createDirectoryMode(String path, ProgressListener listener, int mode) {
        return createDirectoryWithMode(path, listener, mode);
    }

    /**
     * Makes a link at {@code linkPath} to {@code target}, a hard link when {@code hard} is set;
     * returns the link's entry.
     */
    public FileInfo createSymlink(String linkPath, String target, boolean hard) throws Exception {
        throw notSupported();
    }

    /** Same as {@link #setPermissions}. */
    public boolean setMode(int mode, String path, boolean recursive) {
        return setPermissions(mode, path, recursive);
    }

    /** Same as {@link #setPermissions}. */
    public boolean checkAccess(int mode, String path, boolean recursive) {
        return setPermissions(mode, path, recursive);
    }

    /** Same as {@link #truncate}. */
    public boolean writeTo(FileInfo entry, long length, boolean sparse, boolean force) {
        return truncate(entry, length, sparse, force);
    }

    /** Same as {@link #rename(FileInfo, String)}. */
    public FileInfo moveItem(FileInfo entry, String name) {
        return rename(entry, name);
    }

    /** Same as {@link #rename(FileInfo, String)}. */
    public FileInfo createItem(FileInfo entry, String name) {
        return rename(entry, name);
    }

    /** Same as {@link #rename(FileInfo, String)}: the saved copy takes the original's name. */
    public FileInfo writeEntry(FileInfo entry, String name) {
        return rename(entry, name);
    }

    /** Same as {@link #move}. */
    public FileInfo renameEntry(FileInfo entry, String path, ProgressListener listener) throws Exception {
        return move(entry, path, listener);
    }

    /** Same as {@link #moveTo(FileInfo, String, ProgressListener)}. */
    public FileInfo copyWithCallback(FileInfo entry, String path, ProgressListener listener) {
        return moveTo(entry, path, listener);
    }

    /** Same as {@link #runCommand(String, String)}. */
    public String[] execute(String dir, String command) throws Exception {
        return runCommand(dir, command);
    }

    /** Same as {@link #getMetadata(String)}. */
    public Map getFolderData(String path) {
        return getMetadata(path);
    }

    /** Whether the files are elsewhere than on this device. */
    public boolean isRemote() {
        return !isLocal();
    }

    /** Same as {@link #getId()}. */
    public String getIdentifier() {
        return getId();
    }

    /** Same as {@link #getRootPath()}. */
    public String getPathString() {
        return getRootPath();
    }

    /** Whether this file system lives in another one's file, as an archive does. */
    public boolean isArchive() {
        return getParent() != null;
    }

    /** Same as {@link #isArchive()}. */
    public boolean isInArchive() {
        return isArchive();
    }

    /** Whether entries can be read now. */
    public boolean isReadable() {
        return canRead(false);
    }

    /** Same as {@link #isSynced(String)}. */
    public boolean sync(String path) {
        return isSynced(path);
    }

    /** Same as {@link #isEncrypted(String)}: an encrypted entry asks for a password. */
    public boolean accepts(String path) {
        return isEncrypted(path);
    }

    /** Same as {@link #supportsPath(String)}. */
    public boolean isValidPath(String path) {
        return supportsPath(path);
    }

    /** Same as {@link #getEntry(String, boolean)}. */
    public FileInfo getFileInfo(String path, boolean useCache) throws Exception {
        return getEntry(path, useCache);
    }

    /** Same as {@link #getItem(String)}. */
    public FileInfo find(String path) {
        return getItem(path);
    }

    /** Same as {@link #deleteEntries(List, ProgressListener)}. */
    public boolean delete(List<FileInfo> entries, ProgressListener listener) {
        return deleteEntries(entries, listener);
    }

    /** Same as {@link #writeStream}. */
    public FileInfo copy(StreamFetcher source, long offset, String path, ProgressListener listener,
                         Properties properties, boolean overwrite) {
        return writeStream(source, offset, path, listener, properties, overwrite);
    }

    /** Same as {@link #writeFile}. */
    public FileInfo copyTo(FileInfo source, String path, boolean overwrite, ProgressListener listener,
                           Properties properties) throws Exception {
        return writeFile(source, path, overwrite, listener, properties);
    }

    /** Whether an interrupted transfer can go on from where it stopped; the base can't. */
    public boolean supportsResume(boolean toDevice) {
        return false;
    }

    /** Same as {@link #supportsResume(boolean)}. */
    public boolean canResume(boolean toDevice) {
        return supportsResume(toDevice);
    }

    /** Whether data can be appended to an existing file; the base can't. */
    public boolean supportsAppend(boolean toDevice) {
        return false;
    }

    /** Same as {@link #isLocal()}; the argument is not used. */
    public boolean isLocal(boolean write) {
        return isLocal();
    }

    /** Same as {@link #isLocal()}; the argument is not used. */
    public boolean isLocalOnly(boolean write) {
        return isLocal();
    }

    /** Same as {@link #isSpecial()}; the argument is not used. */
    public boolean isVirtual(boolean refresh) {
        return isSpecial();
    }

    /** Same as {@link #isCached(boolean)}. */
    public boolean isCacheEnabled(boolean writeable) {
        return isCached(writeable);
    }

    /** Same as {@link #isConnected()}. */
    public boolean hasActiveConnection() {
        return isConnected();
    }

    /** Same as {@link #unmount(boolean)}. */
    public void resetConnection(boolean immediate) { unmount(immediate); }

    /** Same as {@link #isSpecialPath(String)}. */
    public boolean isUnicodePath(String path) { return isSpecialPath(path); }

    /** Same as {@link #isSpecialPath(String)}. */
    public boolean allowsPreview(String path) { return isSpecialPath(path); }

    /** Same as {@link #unmount(boolean)}: closes every connection. */
    public void closeAll(boolean immediate) {
        unmount(immediate);
    }

    /** Same as {@link #createDirectoryWithMode}. */
    public FileInfo mkdir(String path, ProgressListener listener, int mode) {
        return createDirectoryWithMode(path, listener, mode);
    }

    /** Same as {@link #createSymlink}. */
    public FileInfo createLink(String linkPath, String target, boolean hard) throws Exception {
        return createSymlink(linkPath, target, hard);
    }

    /** Same as {@link #resolveRemoteId(String)}. */
    public String toRemotePath(String path) {
        return resolveRemoteId(path);
    }

    /** Same as {@link #getRemotePath(FileInfo)}. */
    public String getItemPath(FileInfo file) {
        return getRemotePath(file);
    }

    /** Same as {@link #getRemotePath(FileInfo)}. */
    public String getPathOf(FileInfo file) {
        return getRemotePath(file);
    }

    /** Same as {@link #openStream(int, long, FileInfo)}. */
    public InputStream openRead(int bufferSize, long offset, FileInfo entry) {
        return openStream(bufferSize, offset, entry);
    }

    /** Same as {@link #openStream(int, long, FileInfo)}. */
    public InputStream openInputStream(int bufferSize, long offset, FileInfo entry) {
        return openStream(bufferSize, offset, entry);
    }

    /** Same as {@link #readStream(FileInfo, long)}. */
    public InputStream openInput(FileInfo entry, long offset) {
        return readStream(entry, offset);
    }

    /** Same as {@link #readStream(FileInfo, long)}. */
    public InputStream openStreamAt(FileInfo entry, long offset) {
        return readStream(entry, offset);
    }

    /** Same as {@link #openThumbnail(int, int, String)}. */
    public InputStream getThumbnail(int width, int height, String path) {
        return openThumbnail(width, height, path);
    }

    /** Same as {@link #openThumbnail(int, int, String)}. */
    public InputStream getThumbnailStream(int width, int height, String path) {
        return openThumbnail(width, height, path);
    }

    /** Same as {@link #openOutput(long, String)}. */
    public OutputStream openWriteStreamAt(long offset, String path) {
        return openOutput(offset, path);
    }

    /** Same as {@link #getEntry(String)}. */
    public FileInfo stat(String path) throws Exception {
        return getEntry(path);
    }

    /** Same as {@link #getEntry(String)}. */
    public FileInfo queryEntry(String path) throws Exception {
        return getEntry(path);
    }

    /** Same as {@link #getItem(String)}. */
    public FileInfo findItem(String path) {
        return getItem(path);
    }

    /** Same as {@link #list(String, ItemType)}. */
    public FileInfo getInfo(String path, ItemType filter) {
        return list(path, filter);
    }

    /** Same as {@link #list(String, ItemType)}. */
    public FileInfo listItems(String path, ItemType visitor) {
        return list(path, visitor);
    }

    /** Same as {@link #list(String, ItemType)}. */
    public FileInfo resolveCached(String path, ItemType filter) {
        return list(path, filter);
    }

    /** Same as {@link #getDefaultOptions()}. */
    public LinkedHashMap getDefaultParams() {
        return getDefaultOptions();
    }

    /** Same as {@link #writeStream}. */
    public FileInfo uploadFile(StreamFetcher source, long offset, String path, ProgressListener listener,
                               Properties properties, boolean overwrite) {
        return writeStream(source, offset, path, listener, properties, overwrite);
    }

    /** Same as {@link #writeStream}. */
    public FileInfo copyEntryFrom(StreamFetcher source, long offset, String path, ProgressListener listener,
                                  Properties properties, boolean overwrite) {
        return writeStream(source, offset, path, listener, properties, overwrite);
    }

    /** Same as {@link #write(StreamSource, long, String, ProgressListener, Properties, boolean)}. */
    public FileInfo writeStream(StreamSource source, long offset, String path, ProgressListener listener,
                                Properties properties, boolean overwrite) {
        return write(source, offset, path, listener, properties, overwrite);
    }

    /** Same as {@link #setLastModified}. */
    public boolean updateModified(FileInfo entry, long time, boolean markArchive, boolean removeArchive) {
        return setLastModified(entry, time, markArchive, removeArchive);
    }

    /** Same as {@link #execute(String, String)}. */
    public String[] executeCommand(String dir, String command) throws Exception {
        return execute(dir, command);
    }

    /** Same as {@link #setGroup}. */
    public boolean changeGroup(int gid, String path, boolean recursive) {
        return setGroup(gid, path, recursive);
    }

    /** Same as {@link #setPermissions}. */
    public boolean changeMode(int mode, String path, boolean recursive) {
        return setPermissions(mode, path, recursive);
    }

    /** Same as {@link #setOwner}. */
    public boolean changeOwner(int uid, String path, boolean recursive) {
        return setOwner(uid, path, recursive);
    }

    /** Same as {@link #moveTo(FileInfo, String, ProgressListener)}. */
    public FileInfo rename(FileInfo entry, String path, ProgressListener listener) {
        return moveTo(entry, path, listener);
    }

    /** The error for an operation that this file system refuses, with {@code message}; callers throw it. */
    public static RuntimeException newError(String message) {
        return new IllegalStateException(message);
    }

    // ---------------------------------------------------------------- helpers

    /**
     * Whether {@code name} can be given to {@code file}: not empty, no '/', and no other entry
     * of that name beside it.
     */
    public static boolean validateInput(FileInfo file, String name) {
        if (name == null || name.trim().isEmpty() || name.indexOf('/') >= 0) {
            return false;
        }
        if (name.equals(file.getFileName())) {
            return true;
        }
        String parent = file.getParentPath();
        String target = parent.endsWith("/") ? parent + name : parent + "/" + name;
        return !file.getArchiveOptions().exists(target);
    }

    /**
     * A copy of {@code source} in the app's cache directory under {@code name}, made when it
     * is not there yet; with {@code reuse} an existing copy of the same size is kept.
     */
    public static java.io.File createFileFor(FileInfo source, String name, boolean reuse, ProgressListener listener) {
        java.io.File file = new java.io.File(AppContext.context.getCacheDir(), name);
        if (reuse && file.isFile() && file.length() == source.size) {
            return file;
        }
        java.io.File dir = file.getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        ArchiveOptions fs = source.getArchiveOptions();
        try (InputStream in = fs.readStream(source, 0L);
             OutputStream out = new java.io.FileOutputStream(file)) {
            byte[] buf = new byte[fs.getBufferSize()];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } catch (java.io.IOException e) {
            file.delete();
            throw new IllegalStateException(e);
        }
        return file;
    }

    /** Same as {@link #refreshCache(boolean)}. */
    public void applyChange(boolean shallow) { refreshCache(shallow); }

    /** Same as {@link #clearCache(boolean)}. */
    public void put(boolean shallow) { clearCache(shallow); }

    /** Same as {@link #isVirtual(Object)}. */
    public boolean isCacheable(Object unused) { return isVirtual(unused); }

    /** Same as {@link #isDirect()}. */
    public boolean isSecure() { return isDirect(); }

    /** Same as {@link #isDirect()}. */
    public boolean isNative() { return isDirect(); }

    /** Same as {@link #isArchive()}. */
    public boolean isInternal() { return isArchive(); }

    /**
     * Whether several entries are best deleted in one pass: an archive is written anew on each
     * change, so its entries go together.
     */
    public boolean supportsBatchDelete() {
        return isArchive();
    }

    /** Whether entries at {@code path} can be read now. */
    public boolean isAccessible(String path) {
        return isReadable() && supportsPath(path);
    }

    /**
     * Makes sure {@code entry} exists: a directory is created with the Unix {@code mode} (755
     * when 0), a file is created empty. An entry already there is kept unless {@code replace}
     * is set. Returns the entry as the file system has it.
     */
    public FileInfo makeEntry(FileInfo entry, int mode, ProgressListener listener, boolean replace) {
        if (!replace) {
            FileInfo existing = getItem(entry.path);
            if (existing != null) {
                return existing;
            }
        }
        return entry.directory ? createDirectoryWithMode(entry.path, listener, mode > 0 ? mode : 755)
                : createFile(entry.path, listener, mode);
    }
}
