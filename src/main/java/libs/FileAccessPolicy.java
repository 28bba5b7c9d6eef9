package libs;

import com.fenbemex.AppImpl;

/**
 * Works out read, write and related flags for a file relative to a target path
 * and the file system the target belongs to.
 */
public final class FileAccessPolicy {

    public final boolean writable;
    public final boolean isLocal;

    public MetadataResult permission;

    public boolean isPrimary;
    public boolean isRestrictedPath;
    public boolean needsRefresh;
    public boolean canRead;
    public boolean canWrite;
    /** Set when the file and the target lie on the same mount, so the target's free space is not checked. */
    public boolean ignoreSpace;

    /**
     * Only one branch applies: both sides on the same EncFS volume, both on the same
     * gocryptfs volume, both in the same archive, both on mounted storage, or neither
     * on mounted storage with the file system being the file's own.
     *
     * @param context flag passed on to the file system's read and write checks
     * @param fileInfo file to check
     * @param prefix target path
     * @param rootInfo file system of the target
     */
    public FileAccessPolicy(boolean context, FileInfo fileInfo, java.lang.String prefix, ArchiveOptions rootInfo) {
        // Mirrors the file's own local flag, independent of the target path.
        this.writable = fileInfo.urlLike;

        boolean isUrl = StringUtils2.isUrlLike(prefix);
        StorageRegistry.isRemoteOrCloud(fileInfo.fileName);
        this.isLocal = StorageRegistry.isRemoteOrCloud(prefix);

        boolean fileIsArchive = ConnectionManager.isArchivePath(fileInfo.getLinkTarget());
        boolean archiveIsArchive = rootInfo.isSpecial();

        boolean fileIsEncfs = ConnectionManager.hasSubPath(fileInfo.fileName, EncfsFileSystem.ENCFS_PATH_PATTERN);
        boolean archiveIsEncfs = rootInfo instanceof EncfsFileSystem;

        boolean fileIsGocrypt = ConnectionManager.hasSubPath(fileInfo.fileName, GocryptFsExplorer.gocryptfsPathPattern);
        boolean archiveIsGocrypt = rootInfo instanceof GocryptFsExplorer;

        MountInfo fileMount = null;

        // fileMount and permission are set only for a URL-like target; otherwise fileMount stays
        // null, and the last branch reads it only when isUrl is true.
        if (isUrl) {
            StorageRegistry helper = AppImpl.helper;
            fileMount = helper.findMount(prefix);
            permission = fileMount != null ? fileMount.loadProperties(prefix) : null;
        }

        // At most one branch applies; mixed cases, such as one side EncFS and the other gocryptfs,
        // leave every flag false.
        if (fileIsEncfs && archiveIsEncfs && !fileIsArchive && !archiveIsArchive && !fileIsGocrypt && !archiveIsGocrypt) {
            java.lang.String fileBase = ConnectionManager.matchGroups(fileInfo.fileName, EncfsFileSystem.ENCFS_PATH_PATTERN);
            java.lang.String prefixBase = ConnectionManager.matchGroups(prefix, EncfsFileSystem.ENCFS_PATH_PATTERN);
            // Access requires both paths to yield the same matched groups, so files on another
            // EncFS volume get neither read nor write.
            boolean isSubPath = fileBase.equals(prefixBase);
            this.canRead = isSubPath && ((EncfsFileSystem) rootInfo).delegate.canRead(context);
            this.canWrite = isSubPath && ((EncfsFileSystem) rootInfo).delegate.canWrite(context);
        } else if (fileIsGocrypt && archiveIsGocrypt && !fileIsArchive && !archiveIsArchive && !fileIsEncfs && !archiveIsEncfs) {
            java.lang.String fileBase = ConnectionManager.matchGroups(fileInfo.fileName, GocryptFsExplorer.gocryptfsPathPattern);
            java.lang.String prefixBase = ConnectionManager.matchGroups(prefix, GocryptFsExplorer.gocryptfsPathPattern);
            // Same rule as EncFS: a different gocryptfs volume gets no access.
            boolean isSubPath = fileBase.equals(prefixBase);
            this.canRead = isSubPath && ((GocryptFsExplorer) rootInfo).delegate.canRead(context);
            this.canWrite = isSubPath && ((GocryptFsExplorer) rootInfo).delegate.canWrite(context);
        } else if (fileIsArchive && archiveIsArchive && !fileIsEncfs && !archiveIsEncfs && !fileIsGocrypt && !archiveIsGocrypt) {
            java.lang.String fileKey = ConnectionManager.extractKey(fileInfo.fileName);
            java.lang.String prefixKey = ConnectionManager.extractKey(prefix);
            // Both paths must resolve to the same archive key; otherwise read and write stay
            // false.
            boolean isSameArchive = fileKey.equals(prefixKey);
            this.canRead = isSameArchive && rootInfo.canRead(context);
            this.canWrite = isSameArchive && rootInfo.canWrite(context);
        } else if (!fileIsArchive && !archiveIsArchive && !fileIsEncfs && !archiveIsEncfs && !fileIsGocrypt && !archiveIsGocrypt) {
            // Only a local file with a URL-like target, or a non-local file with a non-URL target,
            // sets flags here; other pairings leave all false.
            if (fileInfo.urlLike && isUrl) {
                MountInfo fileMountLookup = AppImpl.helper.findMount(fileInfo.fileName);
                boolean sameMount = AppImpl.helper.isSameMount(fileMountLookup, fileMount);
                this.ignoreSpace = sameMount;
                this.needsRefresh = sameMount && !fileInfo.isRoot()
                        && AppImpl.helper.isFolderVisible(fileInfo.fileName);
                // On the same mount a root file is always readable; any other file needs a target
                // outside the scoped Android/obb and Android/data folders.
                this.canRead = sameMount && (fileInfo.isRoot() || !isAndroidDataOrObb(prefix));
                boolean fileMountIsPrimary = fileMountLookup != null && fileMountLookup.kind == 1;
                // isPrimary follows the target's mount only, while canWrite accepts kind 1 on
                // either mount.
                boolean prefixMountIsPrimary = fileMount != null && fileMount.kind == 1;
                this.isPrimary = prefixMountIsPrimary;
                this.canWrite = prefixMountIsPrimary || fileMountIsPrimary;
            } else if (!fileInfo.urlLike && !isUrl) {
                // Reference equality: rootInfo must be the very object getView returns, not just
                // an equal one.
                boolean isIndirect = rootInfo == fileInfo.getView();
                this.isRestrictedPath = isIndirect && rootInfo.canList();
                this.canWrite = isIndirect && rootInfo.canWrite(context);
                this.canRead = isIndirect && rootInfo.canRead(context);
            }
        }
    }

    /**
     * Checks if path lies under Android/obb or Android/data of external storage,
     * each only while its feature flag is set.
     *
     * @param path path to check
     * @return true if path is in Android data/OBB directory
     */
    public static boolean isAndroidDataOrObb(java.lang.String path) {
        // Matching uses the external storage path plus the folder suffix, and each half counts
        // only while its flag is on.
        return (FeatureFlags.isObbScoped() && StorageRegistry.pathStartsWith(path, StorageRegistry.getExternalStorageFile() + "/Android/obb"))
                || (FeatureFlags.isDataScoped() && StorageRegistry.pathStartsWith(path, StorageRegistry.getExternalStorageFile() + "/Android/data"));
    }

    /** Whether the path lies in a scoped app folder; same as {@link #isAndroidDataOrObb(String)}. */
    public static boolean isRestrictedPath(java.lang.String path) { return isAndroidDataOrObb(path); }
}
