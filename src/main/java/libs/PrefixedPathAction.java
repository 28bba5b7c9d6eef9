/*
 * Rebases a file's path onto a new prefix and opens the result through ArchiveWalker, as a folder
 * or as a file.
 */
package libs;

public final class PrefixedPathAction extends ItemType {
    public final java.lang.String prefix;

    public final int offset;

    public PrefixedPathAction(java.lang.String prefix, int offset)
    {
        this.prefix = prefix;
        this.offset = offset;
    }

    @Override
    public final boolean isGvType(FileInfo item)
    {
        java.lang.String relative = item.path.substring(this.offset);
        java.lang.String target = StringUtils2.join(this.prefix, relative);

        if (item.directory)
        {
            ArchiveWalker.openFolder(target);
        }
        else
        {
            ArchiveWalker.openFile(item, target, true);
        }

        // Always reports false once the open call returns.
        return false;
    }
}
