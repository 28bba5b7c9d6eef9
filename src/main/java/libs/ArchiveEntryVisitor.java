/*
 * Builds a map of archive files keyed by their lower-cased path below the first directory seen.
 * For example, root "/a/b.rar" and item "/a/b.rar/Book/X.txt" with root folder "Book" give the key
 * "x.txt". Items with extension "rdf" all share the key ".rdf", so the last one put wins.
 */
package libs;

import java.util.Locale;
import java.util.Map;

public final class ArchiveEntryVisitor extends ItemType {

    public final Map mArchiveMap;
    public final FileInfo mRoot;
    public String mArchiveRoot;
    public String mExt;
    public int mArchiveRootLen;

    public ArchiveEntryVisitor(FileInfo rar, Map map) {
        this.mRoot = rar;
        this.mArchiveMap = map;
    }

    @Override
    public final boolean isGvType(FileInfo rarItem) {
        if (!rarItem.directory) {
            String path = rarItem.path;
            mExt = path.substring(mRoot.path.length() + 1).toLowerCase(Locale.ROOT);
            mExt = mExt.substring(mArchiveRootLen);
            if ("rdf".equals(rarItem.extension)) {
                mExt = ".rdf";
            }
            mArchiveMap.put(mExt, rarItem);
        } else if (mArchiveRoot == null) {
            mArchiveRoot = rarItem.getFileName();
            this.mArchiveRootLen = mArchiveRoot.length() + 1;
        }

        return false;
    }
}
