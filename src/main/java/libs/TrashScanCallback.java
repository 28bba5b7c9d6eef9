package libs;

import com.fenbemex.libs.MixBox$FileData;
import com.fenbemex.libs.MixBox$FileFilter;

import java.util.ArrayList;

/**
 * Scan callback over one volume's trash folder: each trashed entry whose info file reads back is
 * added to the list, when its kind is the one asked for (0 asks for every kind).
 */
public final class TrashScanCallback implements MixBox$FileFilter {
    public final ScrollerCompat owner;
    public final MountInfo mount;
    public final int kind;
    public final ArrayList result;

    public TrashScanCallback(ScrollerCompat owner, MountInfo mount, int kind, ArrayList result) {
        this.owner = owner;
        this.mount = mount;
        this.kind = kind;
        this.result = result;
    }

    /**
     * Always returns false, so the scan goes on through the whole folder.
     */
    @Override
    @SuppressWarnings("unchecked")
    public boolean accept(MixBox$FileData data) {
        if (data == null) {
            return false;
        }
        FileInfo fileInfo = RootFileSystem.toFileInfo(data, FileUtils.getTrashPath(this.mount));
        CacheKey key = ScrollerCompat.readTrashInfo(fileInfo);
        if (key != null && (this.kind == 0 || key.kind == this.kind)) {
            this.result.add(key);
        }
        return false;
    }
}
