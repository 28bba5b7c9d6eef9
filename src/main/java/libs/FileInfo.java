package libs;

import com.fenbemex.AppImpl;
import com.fenbemex.ProgressListener;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * File or directory entry. Identity is id, a hash of path plus query, together with the directory
 * flag.
 */
public class FileInfo extends AbstractMetadata implements Comparable, Cloneable
{
    public int sortA;

    public int sortB;

    public int id;

    public int lastPosition;

    public int flags;

    public long size;

    public long allocated;

    public long duration;

    public long totalBytes;

    public long createdTime;

    public long timestamp;

    public long blockSize;

    public long capacity;

    public long extraTime;

    public SlideScroller scroller;

    /** The content search that found this entry, passed on to the editor that opens it; null otherwise. */
    public SearchQuery searchQuery;

    public SizeInfo sizeInfo;

    public AdConfig adConfig;

    public Permissions permissions;

    public AtomicBoolean busy;

    public AtomicBoolean bookmarked;

    public AtomicBoolean deleteFlag;

    public java.lang.String extraLabel;

    public java.lang.String formattedSize;

    public java.lang.String fileName;

    public java.lang.String alias;

    public java.lang.String decodedName;

    public java.lang.String lowerName;

    public java.lang.String tag;

    public java.lang.String path;

    public java.lang.String ext;

    public java.lang.String query;

    public java.lang.String parentName;

    public java.lang.String parentPath;

    public java.lang.String baseName;

    public java.lang.String preview;

    public java.lang.String title;

    public java.lang.String mimeType;

    public java.lang.String mimeTypeCache;

    public java.lang.String extension;

    public java.lang.String extensionSource;

    public java.lang.String displayName;

    public android.net.Uri uri;

    public android.net.Uri sourceUri;

    public android.graphics.Point dimensions;

    public ArchiveOptions fileSystem;

    public boolean readable;

    public boolean writable;

    public boolean partial;

    public boolean directory;

    public boolean locked;

    /**
     * Whether the entry's details load later, apart from the listing: a folder's count, a file's
     * thumbnail. Set for every entry; a network listing clears it where its server shows no
     * previews.
     */
    public boolean visible;

    public boolean hidden;

    /** A folder's own icon (a storage's, an app's), shown instead of the folder sign; null for none. */
    public android.graphics.drawable.Drawable icon;
    /** The name the icon is known by. */
    public java.lang.String iconKey;

    public boolean link;

    public boolean root;

    public boolean urlLike;

    public boolean remoteOrCloud;

    public boolean systemFile;

    public boolean lastCompact;

    public boolean lastDetailed;

    public boolean favorite;

    /** Where a link points (its target's path), or null when the entry is no link. */
    public java.lang.String linkTarget;

    /** Hashes of the content as hex text, once computed (null before). */
    public java.lang.String md5;
    public java.lang.String sha1;
    public java.lang.String sha256;
    /** The hash the cloud service reports for the content, or null. */
    public java.lang.String cloudHash;

    /** A second modification time that a source reports (ms), 0 when none. */
    public long altModified;

    /** Whether the entry is stored encrypted (in an archive or an encrypted volume). */
    public boolean encrypted;

    /** Counts of the folder's content: x files, y folders. */
    public android.graphics.Point counts;

    /** Whether the path is among the storage view's shortcuts (map 14), once looked up. */
    public AtomicBoolean hubAdded;

    /** Where a search match starts in the name, -1 when none. */
    public int matchStart = -1;

    /** How many characters of the name the search match covers. */
    public int matchLength;

    /** The tag of the thumbnail last bound for the entry (key and scale). */
    public long thumbTag;

    /** Whether the thumbnail bound for the entry is stale and must be loaded again. */
    public boolean dirty;

    /** Used space (bytes) of the volume a storage shortcut stands for. */
    public long usedSize;

    /** Whether the entry is shared with others, null until known. */
    public AtomicBoolean shared;

    /** The label of the group the entry is sorted into, or null. */
    public java.lang.String groupLabel;

    /** A line about the entry that its source supplies (a hub item's summary), or null. */
    public java.lang.String summary;

    /** Whether the entry is a virtual document: one with no real file behind it. */
    public boolean isVirtual;

    /** The search text the entry's name matched, or null when it was found by no search. */
    public java.lang.String searchMatch;

    /** Where the entry stands in an order the user gave (a list's number or time), or null. */
    public OrderInfo orderInfo;

    /** Set when the entry's view is to be bound again (its size and counts read anew). */
    public boolean invalidated;

    /** Set when the entry matched the filter of the list it stands in. */
    public boolean marked;

    /** The thumbnail path of a folder's media summary: its largest media file. */
    public java.lang.String thumbnailPath;

    /** The key of the source (a duplicate search's run) the entry was listed from, or null. */
    public java.lang.String sourceKey;

    /** Whether the entry was found on its file system when it was read. */
    public boolean exists;

    private static final int FLAG_EXTRA = 4;

    private static final int BLOCK_DIR = 1024 * 1024;

    public FileInfo() {
        super();
    }

    /**
     * No query, so id hashes the path alone. The entry is not marked as a directory.
     */
    public static FileInfo createSimple(java.lang.String path, ArchiveOptions fileSystem) {
        return create(path, "", fileSystem, false);
    }

    /**
     * startsWithSlash sets directory before init, which reads it for the extension and blockSize.
     * A null path skips init, leaving path, fileName and id unset.
     */
    public static FileInfo create(java.lang.String path, java.lang.String rawQuery, ArchiveOptions fileSystem, boolean startsWithSlash) {
        FileInfo entry = new FileInfo();
        entry.visible = true;
        entry.readable = true;
        entry.writable = true;
        entry.displayName = "";
        // "0" means no query. setOwner leaves it out of the id.
        entry.query = "0";
        entry.parentPath = "";
        entry.extension = "";
        entry.parentName = "";
        entry.title = "";
        entry.mimeType = "";
        entry.preview = "";
        entry.sortA = -1;
        entry.sortB = -1;
        entry.lastPosition = -1;
        entry.setRootFlag(startsWithSlash);
        if (path != null) {
            entry.init(fileSystem, path, rawQuery);
        }
        return entry;
    }

    @Override
    public final java.lang.String getExtension() {
        return extension;
    }

    @Override
    public final java.lang.String getParentPath() {
        // init clears it, so it is worked out from the path on first use, as getLowerName does.
        if (parentPath.isEmpty() && path != null) {
            parentPath = StringUtils2.getParentPath(path);
        }
        return parentPath;
    }

    @Override
    public final boolean equals(java.lang.Object anObject) {
        if (anObject instanceof FileInfo) {
            FileInfo that = (FileInfo) anObject;

            // Equal ids and equal directory flags mean equal, so two paths whose hashes collide
            // compare equal.
            return this.directory == that.directory && this.id == that.id;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Equal entries share an id, so this agrees with equals.
        return id;
    }

    @Override
    public final int compareTo(java.lang.Object object) {
        FileInfo other = (FileInfo) object;
        // Orders by id, a path hash, not by name.
        return Integer.compare(this.id, other.id);
    }

    @Override
    public final java.lang.String getParentName() {
        return parentName;
    }

    @Override
    public final java.lang.String getDisplayName() {
        return displayName;
    }

    @Override
    public final long getDuration() {
        return duration;
    }

    /** The MIME type of the entry: the one its source reports, else the one its extension gives. */
    @Override
    public final java.lang.String getMimeType() {
        return StringUtils2.isNullOrEmpty(mimeType) ? getMimeTypeByExtension() : mimeType;
    }

    @Override
    public final java.lang.String getPath() {
        return path;
    }

    @Override
    public final java.lang.Object[] getArgs() {
        return null;
    }

    @Override
    public final java.lang.String getQuery() {
        return query;
    }

    @Override
    public final AtomicBoolean getBusy() {
        return busy;
    }

    @Override
    public final boolean isDirectory() {
        return directory;
    }

    @Override
    public final java.lang.String getTitle() {
        return title;
    }

    @Override
    public final java.lang.String getAlias() {
        return alias;
    }

    @Override
    public final long getSize() {
        return size;
    }

    @Override
    public final java.lang.String getPreview() {
        return preview;
    }

    public final void initWith(java.lang.String path, ArchiveOptions fileSystem) {
        // Query "0" keeps any query out of the id.
        init(fileSystem, path, "0");
    }

    /**
     * Resets every cached derived string so later getters recompute from the new path. path must
     * be non-empty, since charAt(length - 1) is read.
     */
    public final void init(ArchiveOptions fileSystem, java.lang.String path, java.lang.String rawQuery) {
        this.fileSystem = fileSystem;
        if (null == fileSystem) {
            Logger3.warnTagged("MiX", "FI > Instance NULL!");
        }
        parentPath = "";
        extension = "";
        parentName = "";
        title = "";
        mimeType = "";
        mimeTypeCache = null;
        decodedName = null;
        alias = null;
        lowerName = null;
        baseName = null;

        final boolean isRoot = "/".equals(path);
        // Only a trailing '/' triggers the trim, and the bare root path "/" is kept as is.
        if (!isRoot && path.charAt(path.length() - 1) == '/') {
            path = StringHelper.trimEnds(1, 0, path);
        }
        this.path = path;
        uri = null;

        // Extracting name and extension for DIR and FILE
        fileName = isRoot ? ResHelper.getString(StringResourceIds.root)
                : StringUtils2.normalizeFullPath(path, true, true);
        // Directories never get an extension, even when their names contain dots.
        java.lang.String fileExt = directory ? "" : StringUtils2.getExtension(fileName);
        ext = fileExt;
        extensionSource = extension = fileExt;
        // Directories get BLOCK_DIR (1048576). Files get a category looked up from the extension.
        blockSize = directory ? BLOCK_DIR : MediaHelper.getCategoryForExtension(extensionSource);
        urlLike = StringUtils2.isUrlLike(path);
        remoteOrCloud = StorageRegistry.isRemoteOrCloud(path);

        // Query, id and hidden state
        setOwner(rawQuery);

        sourceUri = null;
    }

    public final java.lang.String getLowerName() {
        java.lang.String lower = lowerName;
        if (null == lower) {
            // Locale.ROOT keeps the lowercasing the same whatever the device locale is.
            lower = getFileName().toLowerCase(Locale.ROOT);
            lowerName = lower;
        }
        return lower;
    }

    /**
     * Plain long sum, e.g. id 100 and size 2048 give 2148.
     */
    public final long getEnd() {
        return id + size;
    }

    @Override
    public final java.lang.String toString() {
        return path;
    }

    /**
     * Cached until init clears it.
     */
    public final java.lang.String getDecodedName() {
        if (null == this.decodedName) {
            this.decodedName = StringUtils2.decodeName(path);
        }
        return decodedName;
    }

    public final java.lang.String getDisplayPath() {
        // A non-empty display name takes precedence over the path.
        return hasDisplayName() ? displayName : path;
    }

    public final int getDeviceType() {
        return getArchiveOptions().getType();
    }

    public final java.lang.String getPermissionFlags() {
        final Permissions itemPermissions = this.permissions;
        return itemPermissions != null ? itemPermissions.flags : "";
    }

    /**
     * true also clears ext, extensionSource and extension. false leaves them unchanged. The separate root
     * field is not touched.
     */
    public final void setRootFlag(boolean flag) {
        directory = flag;
        if (flag) {
            ext = extensionSource = extension = "";
        }
    }

    public final boolean hasDisplayName() {
        return !StringUtils2.isNullOrEmpty(displayName);
    }

    @Override
    public final java.lang.String getFileName() {
        // A set alias overrides the parsed name here and in getLowerName and getBaseName.
        return alias != null ? alias : fileName;
    }

    /**
     * An alias extension replaces only extensionSource (and extension) and blockSize, and only
     * when it is non-empty. ext keeps the parsed value.
     */
    public final void setAlias(java.lang.String newAlias) {
        this.alias = newAlias;
        if (!directory) {
            final java.lang.String newExt = StringUtils2.getExtension(alias);
            if (!StringUtils2.isNullOrEmpty(newExt)) {
                extensionSource = extension = newExt;
                blockSize = directory ? BLOCK_DIR : MediaHelper.getCategoryForExtension(extensionSource);
            }
        }
    }

    public final InputStream openStream(long offset) {
        return getArchiveOptions().readEntry(getArchiveOptions().getType(), offset, this);
    }

    public final void setSize(long value) {
        size = value;
        // Clearing the text makes formatSize rebuild it.
        formattedSize = null;
    }

    public final boolean isHiddenOrDot() {
        // The dot rule needs at least two characters: ".x" counts as hidden, a bare "." does not.
        return hidden || link || (fileName.length() > 1 && fileName.charAt(0) == '.');
    }

    /**
     * Any Throwable is logged and reported as false, so callers only see a boolean.
     */
    public final boolean deleteWithFlags(final int flags) {
        try {
            return getArchiveOptions().deleteEntryFlags(this, flags, null, false);
        } catch (Throwable e) {
            Logger3.errorTagged("FileInfo >> Delete", StringUtils2.toErrorMessage(e));
            return false;
        }
    }

    public final boolean deleteRecursively() {
        try {
            return getArchiveOptions().deleteEntry(this);
        } catch (Throwable e) {
            Logger3.errorTagged("FileInfo >> Delete Recursively", StringUtils2.toErrorMessage(e));
            return false;
        }
    }

    public final OutputStream openOutput(boolean z) {
        // z passes duration as the first argument; otherwise -1 is passed.
        return getArchiveOptions().openWrite(z ? duration : -1, path);
    }

    /**
     * Directories list through their own archive options. Files list through a connection resolved
     * from the path.
     */
    public final ArrayList listChildren() {
        return directory ? (getArchiveOptions().listEntries(path)) : ConnectionManager.resolve(path,
                null, true, true).listEntries(path);
    }

    public final InputStream openStreamAt(long offset) {
        return getArchiveOptions().openEntryAt(this, offset);
    }

    public final java.io.File createTempFile(java.lang.String dir, ProgressListener progressListener) {
        java.lang.String ex = extensionSource;
        // With a known extension, take everything from the first dot of the name, without a query part.
        if (!StringUtils2.isNullOrEmpty(ex)) {
            int dotIndex = fileName.indexOf('.');
            if (dotIndex >= 0) {
                ex = fileName.substring(dotIndex);
                int queryIndex = ex.indexOf('?');
                if (queryIndex > 1) {
                    ex = ex.substring(0, queryIndex);
                }
            }
        }
        FileInfo source;
        // With a display name, the source is resolved from it rather than from this entry.
        if (hasDisplayName()) {
            source = ArchiveWalker.openArchive(displayName);
        } else {
            source = this;
        }
        // With dir "cache" and id 42 the name prefix is "cache-42". A null dir gives just "42".
        return ArchiveOptions.createFileFor(source, BuilderUtil.buildPath(new StringBuilder(dir != null ? dir.concat("-") : "").append(id), size, ex), false, progressListener);
    }

    public final java.io.File toFile() {
        return createTempFile(null, null);
    }

    public final java.io.File putFile(ProgressListener progressListener) {
        // id + size is added numerically before the string join, e.g. id 7, size 100, name "a.txt"
        // give "107/a.txt".
        return ArchiveOptions.createFileFor(hasDisplayName() ? ArchiveWalker.openArchive(displayName) : this, id + size + "/" + getFileName(), true, progressListener);
    }

    public final void setPermissions(final java.lang.String flags, final java.lang.String owner, final java.lang.String group) {
        permissions = new Permissions(flags, owner, group);
    }

    public final java.lang.String formatSize(final boolean compact, final boolean detailed, final boolean withSlash) {
        // The cached text is the entry's date; it is reused until the size or time changes or
        // compact or detailed differ from the last call.
        if (null == formattedSize || lastCompact != compact || lastDetailed != detailed) {
            this.lastCompact = compact;
            this.lastDetailed = detailed;
            // withSlash prefers the trash entry's delete date when sizeInfo exists.
            final long displaySize = withSlash && null != sizeInfo ? sizeInfo.deleteDate : this.timestamp;
            formattedSize = ResHelper.formatDate(displaySize, compact, detailed);
        }
        return formattedSize;
    }

    /**
     * The first call seeds the flag from whether the app-state map contains path. Later calls
     * reuse it, and setBookmarked overrides it.
     */
    public final boolean isCached() {
        AtomicBoolean cached = bookmarked;
        if (null == cached) {
            cached = new AtomicBoolean(AppImpl.appState.getMapForPid(5).containsKey(path));
            bookmarked = cached;
        }
        return cached.get();
    }

    public final void setBookmarked(final boolean bookmark) {
        if (null == bookmarked) {
            bookmarked = new AtomicBoolean();
        }
        bookmarked.set(bookmark);
    }

    public final FileInfo resolveChild(ItemType fileSystem) {
        return this.directory ? getArchiveOptions().findChild(path,fileSystem) : ConnectionManager.resolve(path, null, true, true).findChild(path,fileSystem);
    }

    public final void setOwner(java.lang.String rawQuery) {
        query = !StringUtils2.isNullOrEmpty(rawQuery) ? rawQuery
                : "0";


        // Null or empty rawQuery becomes "0". An explicit query "0" is therefore indistinguishable
        // from no query.
        this.id = StringUtils2.hashString(path + (!"0".equals(query) ? StringHelper.concatTwo("?",rawQuery) : ""));
        // hidden is keyed by id, so it must be recomputed whenever path or query changes.
        hidden = AppImpl.preferences.isHidden(id);
    }

    public final android.net.Uri getUri() {
        if (null == uri) {
            uri = UrlParams.parseUri(path);
        }
        return uri;
    }

    /**
     * Resolved lazily from path when none was given. init only warns on null.
     */
    public final ArchiveOptions getArchiveOptions() {
        if (null == fileSystem) {
            fileSystem = ConnectionManager.get(path);
        }
        return fileSystem;
    }

    public final java.lang.String getBaseName() {
        java.lang.String name = baseName;
        if (null == name) {
            name = getFileName();
            if (!StringUtils2.isNullOrEmpty(ext)) {
                try {
                    // E.g. "song.mp3" with ext "mp3" gives "song". The catch covers an alias
                    // shorter than the parsed ext.
                    name = getFileName().substring(0, getFileName().length() - ext.length() - 1);
                } catch (Throwable e) {
                    name = getFileName();
                }
            }
            baseName = name;
        }
        return name;
    }

    public final void setPreview(java.lang.String pth) {
        preview = pth == null ? "" : pth;
    }

    public final boolean isActionable() {
        return directory && !partial;
    }

    public final void refreshFlags() {
        // Clears only bit 4 (FLAG_EXTRA). Other flag bits are kept.
        flags &= ~FLAG_EXTRA;
        blockSize = BLOCK_DIR;

        boolean shares = StorageRegistry.isRemoteRoot(path);
        boolean special = StorageRegistry.isSpecialRoot(path);

        if (isActionable()) {
            duration = 0;
        }
        if (dimensions == null && !shares && !AppImpl.preferences.isShowHidden() && !special) {
            dimensions = null;
            totalBytes = 0;
        }
    }

    /** Same as {@link #refreshFlags()}. */
    public final void load() { refreshFlags(); }

    @Override
    public final java.lang.String getMimeTypeByExtension() {
        // Cached from extensionSource until init clears it.
        if (null == mimeTypeCache) {
            mimeTypeCache = MimeTypeRegistry.getMimeTypeFromExtension(extensionSource);
        }
        return mimeTypeCache;
    }

    @Override
    public final FileInfo clone() {
        // The super.clone copy shares busy, bookmarked and deleteFlag with this entry. The
        // fallback below gives bookmarked and deleteFlag their own instances.
        try {
            return (FileInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            final ArchiveOptions fileSystem = getArchiveOptions();
            // create reruns init with no query, so query and id are copied back afterwards.
            final FileInfo clone = create(path, "", fileSystem, directory);
            clone.query = this.query;
            clone.id = this.id;
            clone.hidden = this.hidden;
            clone.duration = this.duration;
            clone.setSize(this.size);
            clone.allocated = this.allocated;
            clone.capacity = this.capacity;
            clone.formattedSize = null;
            clone.readable = readable;
            clone.writable = writable;
            clone.permissions = this.permissions;
            clone.extraLabel = this.extraLabel;
            clone.displayName = this.displayName;
            clone.parentPath = this.parentPath;
            clone.extension = this.extension;
            clone.parentName = this.parentName;
            clone.title = this.title;
            clone.mimeType = this.mimeType;
            clone.preview = this.preview;
            clone.busy = this.busy;
            clone.locked = this.locked;
            clone.partial = this.partial;
            clone.root = this.root;
            clone.sourceUri = this.sourceUri;
            clone.adConfig = this.adConfig;
            clone.sizeInfo = this.sizeInfo;
            // setAlias may change extensionSource and blockSize from the alias extension.
            clone.setAlias(this.alias);
            clone.flags = this.flags;
            clone.favorite = this.favorite;
            clone.visible = this.visible;
            clone.urlLike = this.urlLike;
            clone.remoteOrCloud = this.remoteOrCloud;
            clone.timestamp = this.timestamp;
            clone.dimensions = this.dimensions;
            clone.totalBytes = this.totalBytes;
            clone.createdTime = this.createdTime;
            clone.link = this.link;
            clone.systemFile = this.systemFile;
            clone.tag = this.tag;
            clone.sortA = this.sortA;
            clone.sortB = this.sortB;
            clone.lastPosition = this.lastPosition;
            clone.scroller = this.scroller;
            clone.formattedSize = this.formattedSize;
            clone.lastCompact = this.lastCompact;
            clone.lastDetailed = this.lastDetailed;

            if (null != bookmarked) {
                clone.bookmarked = new AtomicBoolean(bookmarked.get());
            }
            if (null != deleteFlag) {
                clone.deleteFlag = new AtomicBoolean(deleteFlag.get());
            }
            return clone;
        }
    }

    /** The file system the entry belongs to (resolved from its path when unset). */
    public ArchiveOptions getFileSystem() {
        return getArchiveOptions();
    }

    public ArchiveOptions getNode() { return getFileSystem(); }
    public ArchiveOptions getOptions() { return getFileSystem(); }
    public ArchiveOptions getChecker() { return getFileSystem(); }
    public ArchiveOptions getSource() { return getFileSystem(); }

    /** The name shown for the entry: its alias when set, else its file name. */
    public java.lang.String getName() {
        return getFileName();
    }

    public java.lang.String displayName() { return getName(); }

    /** Sets the modification time (ms). */
    public void setLastModified(long time) {
        timestamp = time;
        formattedSize = null;
    }

    public void setLastModified(Long time) { setLastModified(time.longValue()); }
    public void setModified(long time) { setLastModified(time); }

    /** The modification time (ms). */
    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public long getLastModified() {
        return getTimestamp();
    }

    /** Same as {@link #deleteWithFlags}: deletes the entry, true when that worked. */
    public boolean describe(int flags) { return deleteWithFlags(flags); }

    /** Deletes the entry with the file system's flags; false when it failed. */
    public boolean delete(int flags) {
        return deleteWithFlags(flags);
    }

    public boolean delete() { return deleteRecursively(); }

    /** Whether the entry is a symbolic link. */
    public boolean isSymlink() {
        return link;
    }

    public boolean isLink() { return isSymlink(); }

    /** Whether the entry is hidden. */
    public boolean isHidden() {
        return hidden;
    }

    /** Whether the entry is a file, not a folder. */
    public boolean isFile() {
        return !directory;
    }

    public boolean isFolder() { return isDirectory(); }

    /** Marks the entry as a folder or a file. */
    public void setDirectory(boolean dir) {
        directory = dir;
    }

    public void setDirectory(Boolean dir) { setDirectory(dir.booleanValue()); }

    /** The full path. */
    public java.lang.String getFullPath() {
        return path;
    }

    public java.lang.String parentPath() { return getParentPath(); }

    /** The entry's size in bytes. */
    public long getLength() {
        return size;
    }

    /** The permission flags ("drwxr-xr-x"), or "" when unknown. */
    public java.lang.String getPermissions() {
        return getPermissionFlags();
    }

    /** The read buffer size of the entry's file system. */
    public int bufferSize() {
        return getFileSystem().getBufferSize();
    }

    public int getBufferSize() { return bufferSize(); }
    public int getReadBufferSize() { return bufferSize(); }

    /** The content from the offset on. */
    public InputStream openInput(long offset) {
        return openStream(offset);
    }

    public InputStream openInput(Long offset) { return openInput(offset.longValue()); }
    public InputStream openInputStream(long offset) { return openInput(offset); }
    public InputStream getInputStream(long offset) { return openInput(offset); }
    public InputStream getStream(long offset) { return openInput(offset); }
    public InputStream openAt(long offset) { return openStreamAt(offset); }

    /** A stream that writes the entry (keeping its duration when z is set). */
    public OutputStream openOutputStream(boolean z) {
        return openOutput(z);
    }

    /** Where the link points, or null when the entry is no link. */
    public java.lang.String getLinkTarget() {
        return linkTarget;
    }

    public java.lang.String getLink() { return getLinkTarget(); }

    /** Sets where the link points. */
    public final void setLinkTarget(java.lang.String target) {
        this.linkTarget = target;
    }

    /** Whether the entry is a link (symbolic or to another place). */
    public boolean isLinked() {
        return link;
    }

    /** Whether the entry is the root of its file system. */
    public boolean isRoot() {
        return root;
    }

    /** Whether the entry lives on a virtual file system (no real folder behind it). */
    public boolean isVirtual() {
        return getFileSystem().isVirtual();
    }

    /**
     * Whether the entry is one of the storage view's shortcuts (map 14). The lookup runs once;
     * later calls read hubAdded.
     */
    public final boolean isShortcut() {
        AtomicBoolean added = hubAdded;
        if (null == added) {
            hubAdded = added = new AtomicBoolean(AppImpl.appState.getMapForPid(14).containsKey(path));
        }
        return added.get();
    }

    /** The entry's description (an app's version, for one), or "" when it has none. */
    public final java.lang.String getDescription() {
        return null != adConfig && null != adConfig.description ? adConfig.description : "";
    }

    /**
     * The key of the entry's thumbnail: its id with its modification time and size, so a changed
     * file gets a new thumbnail instead of the cached one.
     */
    public final long getThumbKey() {
        return (id * 31L + timestamp) * 31L + size;
    }

    public final long getCacheKey() { return getThumbKey(); }

    public final java.lang.String formatInfo(boolean compact, boolean detailed, boolean withSlash) { return formatSize(compact, detailed, withSlash); }

    /** Sets the MIME type its source reports; null becomes "". */
    public final void setMimeType(java.lang.String type) {
        mimeType = null == type ? "" : type;
    }

    /** Whether the entry cannot be written. */
    public boolean isReadOnly() {
        return !writable;
    }

    /** Whether the entry is sorted into a group, that is has a group label. */
    public final boolean isGrouped() {
        return !StringUtils2.isEmpty(groupLabel);
    }

    /** Whether the entry matched the filter of the list it stands in. */
    public final boolean isMarked() {
        return marked;
    }

    /** Sets the permission flags, owner and group (see setPermissions). */
    public final void setAttributes(java.lang.String flags, java.lang.String owner, java.lang.String group) { setPermissions(flags, owner, group); }

    /**
     * Whether the entry leaves the media store with all it holds: a folder does, with its
     * files; a file goes alone.
     */
    public final boolean isPermanent() {
        return directory;
    }

    /** The path the entry stands for: a link's target when it is a link, else its own path. */
    public final java.lang.String getLinkPath() {
        return link && !StringUtils2.isEmpty(linkTarget) ? linkTarget : path;
    }

    /** The folder that holds the entry (see getParentPath). */
    public final java.lang.String getDirPath() { return getParentPath(); }
    public final java.lang.String getParentDir() { return getParentPath(); }
    public final java.lang.String getParentDirectory() { return getParentPath(); }

    /** A file URI ("file:///...") for a local path; any other entry gives its own URI (getUri). */
    public final android.net.Uri toUri() {
        return path.startsWith("/") ? android.net.Uri.fromFile(new java.io.File(path)) : getUri();
    }

    /** Whether the folder holds a ".nomedia" marker, which hides its media from the media store. */
    public final boolean isHiddenFromMedia() {
        return directory && new java.io.File(path, ".nomedia").exists();
    }

    public ArchiveOptions getHandler() { return getFileSystem(); }
    public ArchiveOptions getProvider() { return getFileSystem(); }
    public ArchiveOptions getArchive() { return getFileSystem(); }
    public ArchiveOptions getParent() { return getFileSystem(); }
    public ArchiveOptions getView() { return getFileSystem(); }
    public ArchiveOptions getRoot() { return getFileSystem(); }
    public ArchiveOptions getStorage() { return getFileSystem(); }
    public ArchiveOptions getFileNode() { return getFileSystem(); }
    public ArchiveOptions source() { return getFileSystem(); }


    /** Set when the entry was shared as a link (its share mode chosen as linked), not as a copy. */
    public boolean linked;

    /** Whether the entry is a RAW camera image, by its extension. */
    public final boolean isRawImage() {
        return MimeTypeRegistry.isRawImage(ext);
    }

    public final boolean isRecursive() { return isActionable(); }
    public final boolean isSelected() { return isActionable(); }

    public boolean isSpecial() { return isVirtual(); }

    public final void setPath(java.lang.String path, ArchiveOptions fileSystem) { initWith(path, fileSystem); }
    public final void initPath(java.lang.String path, ArchiveOptions fileSystem) { initWith(path, fileSystem); }
    public final void attach(java.lang.String path, ArchiveOptions fileSystem) { initWith(path, fileSystem); }
    public final void assign(ArchiveOptions fileSystem, java.lang.String path, java.lang.String rawQuery) { init(fileSystem, path, rawQuery); }

    public final long getId() { return getThumbKey(); }
    public final long getCookie() { return getThumbKey(); }
    public final long getTagKey() { return getThumbKey(); }
    public final long getThumbTag() { return getThumbKey(); }

    public final java.lang.String getFlags() { return getPermissionFlags(); }

    public final boolean isGd() { return isDirectory(); }


    /** Where the entry's data starts in the stream its source opens (bytes), 0 until known. */
    public long offset;

    public final java.lang.String getSortName() { return getLowerName(); }


    /** The last access time (ms) a stat reports, 0 when unknown. */
    public long accessTime;

    /** The last status change time (ms) a stat reports, 0 when unknown. */
    public long changeTime;

    /** The storage root or mount the entry was listed under ("/storage/self/primary"), or null. */
    public java.lang.String storageRoot;

    /**
     * The state a remote listing gave the entry, or null when it gave none; "0" marks an entry
     * whose details are not loaded, so it is resolved again before it is read.
     */
    public java.lang.String status;

    public final void setExtra(java.lang.String extra) { setPreview(extra); }


    /** The path of the folder that holds the entry, worked out from its path. */
    public final java.lang.String parent() {
        return StringUtils2.getParentPath(path);
    }

    /** The entry read anew from its file system, or null when it is no longer there. */
    public final FileInfo reload() {
        return getFileSystem().getFile(path);
    }


    /** The folder a trashed entry is restored to (its trash record's parentPath), else its path. */
    public final java.lang.String getTargetPath() {
        return null != sizeInfo ? sizeInfo.parentPath : path;
    }


    /** Marks the entry as a system file or not. */
    public final void setSystem(boolean system) {
        systemFile = system;
    }

    /** Marks the entry as a symbolic link or not. */
    public final void setSymlink(boolean symlink) {
        link = symlink;
    }

    /** Sets the entry's flag bits. */
    public final void setFlags(int value) {
        flags = value;
    }

    public final boolean hasFlag(int flags) { return delete(flags); }

    /** Sets the play time (ms). */
    public final void setDuration(long value) {
        duration = value;
    }

    /** The play position (ms) to resume from, 0 when none. */
    public long position;

    public final boolean isVisible() { return visible; }


    /** Whether the entry's path leads into an archive. */
    public final boolean isArchivePath() {
        return ConnectionManager.isArchivePath(path);
    }


    /** Whether the entry is still there on its file system. */
    public final boolean exists() {
        return getFileSystem().exists(path);
    }

    public final boolean exists(int unused) { return exists(); }
    public final java.lang.String baseName() { return getBaseName(); }
    public final java.lang.String name() { return getName(); }
    public final java.lang.String mimeType() { return getMimeType(); }

    /**
     * The text encoding of the file, detected from its first 4 KiB; UTF-8 when the file cannot
     * be read or gives no sign.
     */
    public final java.nio.charset.Charset getEncoding() {
        try (java.io.InputStream in = openStream(0L)) {
            return CharsetHolder.detect(FeatureFlags.readBytes(in, 4096L), java.nio.charset.StandardCharsets.UTF_8);
        } catch (Throwable e) {
            return java.nio.charset.StandardCharsets.UTF_8;
        }
    }
    public final java.lang.String getModeString() { return getPermissionFlags(); }
    public final java.lang.String getBrowsePath() { return getLinkPath(); }
    public final java.lang.String getMountPath() { return getFullPath(); }
    public final java.lang.String uriString() { return getUri().toString(); }
    public final boolean isLocal() { return urlLike; }
    public final ArrayList getChildren() { return listChildren(); }

    /** Sets how many entries the folder holds, counted as files; its folder count becomes 0. */
    public final void setChildCount(int count) {
        counts = new android.graphics.Point(count, 0);
    }
    public final FileInfo refresh() { return reload(); }

    /** The modification time as text; allowSeconds and time as ResHelper.formatDate takes them. */
    public final java.lang.String formatDate(boolean allowSeconds, boolean time, boolean unused) {
        return ResHelper.formatDate(timestamp, allowSeconds, time);
    }

    public final void setSourceId(java.lang.String rawQuery) { setOwner(rawQuery); }


    /** The address of the entry's thumbnail that its source supplies (art of a media item), or null. */
    public java.lang.String thumbnailUrl;

    /** The name without its last extension, as {@link #getBaseName()} gives it ("a.7z" for "a.7z.001"). */
    public final java.lang.String getItemName() { return getBaseName(); }

    public final java.io.File open(java.lang.String dir, ProgressListener progressListener) { return createTempFile(dir, progressListener); }
    public final java.io.File fetch(java.lang.String dir, ProgressListener progressListener) { return createTempFile(dir, progressListener); }
    public final java.io.File resolve(java.lang.String dir, ProgressListener progressListener) { return createTempFile(dir, progressListener); }
    public final java.io.File createTempCopy(java.lang.String dir, ProgressListener progressListener) { return createTempFile(dir, progressListener); }
    public final java.io.File download(java.lang.String dir, ProgressListener progressListener) { return createTempFile(dir, progressListener); }
    public final java.io.File copyToTemp() { return toFile(); }
    /** Copies the entry to the cache, reporting to progressListener, and returns the copy. */
    public final java.io.File copyToCache(ProgressListener progressListener) { return createTempFile(null, progressListener); }
    /** Same as {@link #putFile(ProgressListener)}: a local copy under the entry's own name, to share. */
    public final java.io.File resolveWith(ProgressListener progressListener) { return putFile(progressListener); }
    public final java.io.File createChild(java.lang.String dir, ProgressListener progressListener) { return createTempFile(dir, progressListener); }
    /** The file system that lists a taggable entry's files (a folder of songs is expanded through it). */
    public final ArchiveOptions getTagger() { return getArchiveOptions(); }

    public final boolean cleanup(int flags) { return delete(flags); }
    public final boolean release(int flags) { return delete(flags); }
    public final boolean hasCache(int unused) { return exists(unused); }
    public final void setLabel(java.lang.String type) { setMimeType(type); }
    public final long getThumb() { return getThumbKey(); }
    public final InputStream openRawStream(long offset) { return openStream(offset); }

    /** Sets the name shown in place of the path; null becomes "". */
    public final void setDisplayName(java.lang.String name) {
        displayName = null == name ? "" : name;
    }

    /** Records whether the entry was found on its file system. */
    public final void markAsFound(boolean found) {
        exists = found;
    }

    /** Marks the entry's view to be bound again. */
    public final void invalidate() {
        invalidated = true;
    }

    public ArchiveOptions getStore() { return getFileSystem(); }

    public static FileInfo create(ArchiveOptions fileSystem, java.lang.String path, boolean directory) { return create(path, "", fileSystem, directory); }
    /** Same as {@link #create(java.lang.String, java.lang.String, ArchiveOptions, boolean)}. */
    public static FileInfo resolve(java.lang.String path, java.lang.String rawQuery, ArchiveOptions fileSystem, boolean startsWithSlash) { return create(path, rawQuery, fileSystem, startsWithSlash); }
    public final FileInfo listChildren(ItemType visitor) { return resolveChild(visitor); }
    /** Lists the content (an archive's entries) with visitor: an entry that cannot be read fails. */
    public final FileInfo validate(ItemType visitor) { return resolveChild(visitor); }

    public final java.lang.String getBasePath() { return parent(); }
    public final java.lang.String getRealPath() { return parent(); }

    public final java.io.File toTempFile(java.lang.String dir, ProgressListener progressListener) { return createTempFile(dir, progressListener); }

    /** Whether the user hid the entry from listings (its id is in the hidden list). */
    public final boolean isExcluded() {
        return AppImpl.preferences.isExcludedId(id);
    }

    /** Same as {@link #isExcluded()}: a walk leaves the entry out. */
    public final boolean isSkipped() { return isExcluded(); }

    public final boolean needsRefresh() { return isActionable(); }
    public final java.lang.String getIdentifier() { return getDisplayName(); }
    public final java.lang.String getSubtitle() { return getParentPath(); }
    public final ArchiveOptions getAccess() { return getFileSystem(); }
    public final java.lang.String getCategory() { return getLowerName(); }
    public final boolean isBrowsable() { return isDirectory(); }
    public final java.lang.String getOldPath() { return getPath(); }
    public final void setCurrent(java.lang.String name) { setAlias(name); }
    public final FileInfo toEntry() { return reload(); }

    /** Same as {@link #getMimeType()}. */
    public final java.lang.String getType() { return getMimeType(); }

    public final java.lang.String getKind() { return getType(); }
    public final java.lang.String getIconKey() { return getType(); }

    /**
     * An entry for path, on the file system the path names, with its MIME type set (null or ""
     * leaves it unknown).
     */
    public static FileInfo fromPath(java.lang.String path, java.lang.String rawQuery, java.lang.String mimeType, boolean directory) {
        FileInfo entry = create(path, rawQuery, null, directory);
        entry.setMimeType(mimeType);
        return entry;
    }

    /** Whether the entry is an archive, a file that holds others. */
    public final boolean isContainer() {
        return blockSize == MediaHelper.ARCHIVE;
    }

    /** Whether the entry can be entered or read. */
    public final boolean isAccessible() {
        return readable;
    }

    /** The whole content read as text. */
    public final java.lang.String getText() throws java.io.IOException {
        InputStream in = openStream(0L);
        try {
            return FeatureFlags.readText(in);
        } finally {
            in.close();
        }
    }

    /** The attribute bits its source reports (DOS attributes on SMB), 0 when none. */
    public long attributes;

    /** Sets the attribute bits its source reports. */
    public final void setAttributes(long value) {
        attributes = value;
    }

    /** The owner's name its source reports, or null. */
    public java.lang.String owner;

    /** The package an APK entry holds, or null until read. */
    public java.lang.String packageName;

    /** The details read from an APK entry, or null until read. */
    public ApkMeta apkMeta;

    /** The archive (APK) the entry is mounted from, or null. */
    public FileInfo archive;

    /** The local copy the entry was written to while it is handled (an upload's file), or null. */
    public java.lang.String tempPath;

    /** The id of the folder the entry was listed in, 0 when unknown. */
    public long parentId;

    /** Whether a file can take details from its folder's metadata (a media folder's summary). */
    public boolean hasPreview;

    /** Whether the entry's text can be read for a preview. */
    public boolean canPreviewText;

    /** Whether the entry has a thumbnail the media store holds. */
    public boolean hasThumbnail;

    /** The labels the entry is ordered by when its dates are equal, most significant first. */
    public java.lang.String primaryLabel = "";
    public java.lang.String secondaryLabel = "";
    public java.lang.String tertiaryLabel = "";

    /** Whether the entry's media tags can be looked up (a folder of songs is expanded first). */
    public boolean taggable;

    /** Whether a folder's metadata (sizes and counts) may be kept in the folder cache. */
    public boolean cacheable;

    /** The path a special folder's metadata is cached under, or null. */
    public java.lang.String specialPath;

    /** The key a folder's metadata is filed under in the folder cache, or null. */
    public java.lang.String folderKey;

    /** Whether a failure writing the entry ends the operation, rather than falling back to a copy. */
    public boolean strict;

    /** The error met while the entry was handled, or null. */
    public Throwable error;

    /** Whether the entry can be moved by a rename on its own file system. */
    public boolean movable;

    /** Whether the entry was checked (picked) in the list it stands in. */
    public boolean checked;

    /** Whether the entry's content has an index (a seek table), so it can be read from any place. */
    public boolean hasIndex;

    /** Whether the entry is served to other apps through the local proxy. */
    public boolean proxyEnabled;

    /** Whether a duplicate search identifies the entry by the hash of its path, not by its id. */
    public boolean usePathHash;

    /** The path, prefix and suffix its source reports beside the name, "" when none. */
    public java.lang.String extraPath = "";
    public java.lang.String prefix = "";
    public java.lang.String suffix = "";

    /** The name of the entry's type its source reports, "" when none. */
    public java.lang.String typeName = "";

    /** The key of the entry's type its source reports when it gives no type name, or null. */
    public java.lang.String typeKey;

    /** Set when its source gave no size: only the head of the content is known. */
    public boolean head;

    /** Whether the content comes as a stream that cannot be read again from the start. */
    public boolean streamed;

    /** Whether the content can be read from any offset. */
    public boolean seekable;

    /** The page of a document the entry opens at, or null. */
    public java.lang.String page;

    /** Set once the entry's details were read and shown. */
    public boolean cached;

    /** Whether the entry was found by a search that went into subfolders. */
    public boolean recursive;

    /** Whether the entry is a document of a storage provider, deleted through it. */
    public boolean isDocument;

    /** Whether an APK entry is shown by its label rather than its package name. */
    public boolean useLabel;

    /** Whether the entry is an installable package. */
    public boolean isPackage;

    /** Whether the entry can be opened by tapping a notification about it. */
    public boolean openable;

    /** Whether a shortcut to the entry must carry a content URI rather than a path. */
    public boolean needsContentUri;

    /** Whether its source already gave the entry's metadata (its size among them). */
    public boolean metaLoaded;

    /** Whether the disk usage of the entry's path counts toward a task's total. */
    public boolean includeUsage;

    public final java.lang.String getContentType() { return getType(); }

    /** The content opened for random access: a local file in place, any other through a local copy. */
    public final java.io.RandomAccessFile openRandomAccess(java.lang.String mode) throws java.io.FileNotFoundException {
        return new java.io.RandomAccessFile(urlLike ? new java.io.File(path) : toFile(), mode);
    }

    /** Whether the entry carries the used space of the volume it stands for. */
    public final boolean hasUsage() {
        return usedSize > 0;
    }

    /** Whether the entry is a link file of its system (a Windows ".lnk" shortcut on SMB). */
    public boolean shortcut;
}
