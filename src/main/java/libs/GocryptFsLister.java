/*
 * A listing step that turns one gocryptfs directory entry into a FileInfo with a readable name,
 * then passes it on to next. Reserved names are kept as they are; other names are decrypted with
 * dirIv and key. The result is built under parentPath by explorer.createEntry and kept in entry.
 * The method answers what next.isGvType answers, or false for reserved names and for failures.
 */
package libs;

public final class GocryptFsLister extends ItemType {
    /**
     * The entry built by the latest call; isGv and nameMismatch likewise describe only that call.
     */
    public FileInfo entry;
    public boolean isGv;
    public boolean nameMismatch;
    public final GocryptFsExplorer explorer;
    public final java.lang.String dirIv;
    public final byte[] key;
    public final java.lang.String parentPath;
    public final ItemType next;

    public GocryptFsLister(GocryptFsExplorer explorer, java.lang.String dirIv, byte[] key, java.lang.String parentPath, ItemType next) {
        this.explorer = explorer;
        this.dirIv = dirIv;
        this.key = key;
        this.parentPath = parentPath;
        this.next = next;
    }

    @Override
    public final boolean isGvType(FileInfo item) {
        try {
            // Reserved names skip decryption and keep their stored name.
            boolean reserved = this.isGv = GocryptFsExplorer.isReservedName(item.fileName);
            this.nameMismatch = false;
            GocryptFsExplorer explorer = this.explorer;
            java.lang.String name;
            if (reserved) {
                name = item.getFileName();
            } else {
                try {
                    name = explorer.nameCipher.decryptName(item.getFileName(), this.dirIv, this.key);
                } catch (Throwable e) {
                    // Names that fail only the integrity check are still listed, marked as corrupted
                    if (!StringUtils2.errorMessage(e).contains("Mismatch in file name")) {
                        // Any other decryption error goes to the outer catch, where it is logged
                        // and answers false.
                        throw e;
                    }
                    name = item.getFileName();
                    this.nameMismatch = true;
                }
            }
            FileInfo created = explorer.createEntry(item, StringUtils2.joinPath(this.parentPath, name));
            this.entry = created;
            if (this.isGv) {
                created.hidden = true;
                created.readable = false;
                created.writable = false;
                // Reserved entries become hidden, unreadable and unwritable, and are never passed
                // to next.
                return false;
            }
            if (this.nameMismatch) {
                created.setLabel("corrupted");
                // The alias prefixes the stored name with "*": "abc" becomes "*abc".
                this.entry.setAlias("*" + this.entry.fileName);
            }
            return this.next.isGvType(this.entry);
        } catch (Throwable e) {
            AppLog.warnFormat("GocryptFsExplorer", "LIST", StringUtils2.stackTraceOf(e));
            return false;
        }
    }
}
