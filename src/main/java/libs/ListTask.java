package libs;

import com.fenbemex.libs.MixBox$FileData;
import com.fenbemex.libs.MixBox$FileFilter;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Searches a folder listed by MixBox for the first entry the filter accepts and keeps it in the
 * reference; the listing stops there, or when the thread is cancelled. Mode 4 is the local
 * listing's search.
 */
public final class ListTask implements MixBox$FileFilter {
    public final Thread thread;
    public final java.lang.String path;
    public final CompositeFilter filter;
    public final AtomicReference<FileInfo> reference;
    public final byte mode;

    public ListTask(Thread thread, java.lang.String path, CompositeFilter filter, AtomicReference<FileInfo> reference, byte mode) {
        this.thread = thread;
        this.path = path;
        this.filter = filter;
        this.reference = reference;
        this.mode = mode;
    }

    @Override
    public boolean accept(MixBox$FileData data) {
        if (CancelChecks.isCancelled(this.thread)) {
            return true;
        }
        if (data == null) {
            return false;
        }
        try {
            ItemType target = (ItemType) this.filter.target;
            // Nt0 types only pass entries that meet the stream-type check on the name.
            if (target.isNt0Type() && !target.isStreamType(data.name, data.isdir)) {
                return false;
            }
            FileInfo fi = new FileEntry(data.timestamp, data.isdir ? 0L : data.size, data.name, this.path, data.isdir);
            if (this.filter.matches(fi)) {
                this.reference.set(fi);
                return true;
            }
            return false;
        } catch (Throwable e) {
            if (CancelChecks.isCancellation(e)) {
                return true;
            }
            AppLog.errorFormat("SDExplorer", "accept", StringUtils2.errorMessage(e));
            return false;
        }
    }
}
