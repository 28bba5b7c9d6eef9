package libs;

/**
 * After a folder is renamed, renames each of its entries so that its encrypted name, which is
 * made from the parent's path, fits the new path; sub-folders are walked the same way.
 */
public final class SyncCallback extends ItemType {
    public final EncfsFileSystem fs;
    /**
     * The folder's plain path before and after the rename, and its encrypted path now.
     */
    public final String oldRelative;
    public final String newRelative;
    public final String encryptedPath;

    public SyncCallback(EncfsFileSystem fs, String oldRelative, String newRelative, String encryptedPath) {
        this.fs = fs;
        this.oldRelative = oldRelative;
        this.newRelative = newRelative;
        this.encryptedPath = encryptedPath;
    }

    @Override
    @lombok.SneakyThrows
    public boolean isGvType(FileInfo child) {
        String encName = child.getFileName();
        if (EncfsFileSystem.isConfigFileName(encName)) return false;
        String plainName = fs.cipher.decryptName(encName, oldRelative, null);
        String newEnc = fs.cipher.encryptName(plainName, newRelative, null);
        FileInfo renamed = newEnc.equals(encName) ? child : fs.delegate.rename(child, newEnc);
        fs.ivCache.remove(fs.rootPath + StringUtils2.joinPath(oldRelative, plainName));
        if (child.directory) {
            String childPath = StringUtils2.joinPath(encryptedPath, renamed.getFileName());
            fs.delegate.listDirectory(childPath, new SyncCallback(fs, StringUtils2.joinPath(oldRelative, plainName),
                    StringUtils2.joinPath(newRelative, plainName), childPath));
        }
        return false;
    }
}
