package libs;

import com.fenbemex.AppImpl;
import com.fenbemex.providers.DocProvider;

import java.util.concurrent.atomic.AtomicInteger;

public final class ListingTask extends ItemType {
    /**
     * 0 for the listing export, 1 for root discovery; it selects the branch taken in isGvType and
     * in isNotRoot.
     */
    public final byte mode;
    public final java.lang.Object context;
    public final java.lang.Object data;
    public final java.lang.String prefix;
    public final java.lang.Object counter;
    /**
     * Holds the worker thread in mode 0 and the most recently looked-up mount in mode 1.
     */
    public java.lang.Object result;

    public ListingTask(DocProvider provider, DocCursor searchRes, java.lang.String prefix, AtomicInteger count) {
        super();
        this.mode = (byte) 1;
        this.context = provider;
        this.data = searchRes;
        this.prefix = prefix;
        this.counter = count;
    }

    public ListingTask(EditActionController context, Thread thread, int[] data, java.lang.String prefix, ListingWriter export) {
        super();
        this.mode = (byte) 0;
        this.context = context;
        this.result = thread;
        this.data = data;
        this.prefix = prefix;
        this.counter = export;
    }

    @Override
    public final boolean isGvType(FileInfo gvItem) {
        MountInfo storageHandler;
        switch (this.mode) {
            case (byte) 0:
                ListingWriter export = (ListingWriter) this.counter;
                SearchContext session = (SearchContext) ((EditActionController) this.context).payload;
                int[] counts = (int[]) this.data;
                // The thread is checked for each item, so once it is interrupted, later items go
                // to Interrupts.handle rather than being written.
                if (!((Thread) this.result).isInterrupted()) {
                    // Files also advance the count, so a folder that arrives while counts[0] is 4
                    // with prefix "p" is keyed "p$5" and written with id "5".
                    counts[0] = counts[0] + 1;
                    if (gvItem.directory) {
                        java.lang.String key = this.prefix + "$" + counts[0];
                        session.pathMap.put(key, gvItem.path);
                        export.writeFolder(gvItem.getName(), java.lang.String.valueOf(counts[0]));
                    } else {
                        java.lang.Object registry = SearchContext.registry;
                        // Files are written only when they resolve to a track.
                        TrackInfo track = session.resolveTrack(gvItem);
                        if (track != null) {
                            export.writeItem(track, session.outputConfig);
                        }
                    }
                } else {
                    Interrupts.handle();
                }
                return false;
            default:
                if ((gvItem.directory || gvItem.isContainer()) && !gvItem.path.startsWith("content://")) {
                    // The mount goes into result before addRoot, and the counter rises by one for
                    // each root added.
                    this.result = AppImpl.helper.getMount(gvItem.path);
                    DocProvider docProvider = (DocProvider) this.context;
                    DocCursor results = (DocCursor) this.data;
                    java.lang.String rootPrefix = this.prefix;
                    java.lang.String name = gvItem.getName();
                    storageHandler = (MountInfo) this.result;
                    java.lang.String authority = DocProvider.documentsAuthority;
                    docProvider.addRoot(results, gvItem, rootPrefix, name, storageHandler, true);
                    ((AtomicInteger) this.counter).addAndGet(1);
                }
                return false;
        }
    }

    @Override
    public boolean isNotRoot() {
        // The export mode always reports false; root discovery defers to the base class.
        switch (this.mode) {
            case (byte) 0:
                return false;
            default:
                return super.isNotRoot();
        }
    }
}
