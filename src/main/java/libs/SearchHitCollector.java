package libs;

import java.util.ArrayList;

/**
 * Takes the items a search listing finds for a {@link FileListLoader}: each item the loader
 * accepts is gathered in a batch, and the batch goes to the grid at most every 200 ms, so a long
 * search shows its hits as they come without a redraw for each one. Stops the walk once the
 * loader's worker is cancelled.
 */
public final class SearchHitCollector extends ItemType {

    public final FileListLoader loader;
    public final boolean showHidden;
    /** The hits not yet handed to the grid; the loader flushes what is left when the walk ends. */
    public final ArrayList batch;
    /** lastFlush[0] is the time (ms) the batch was last handed to the grid, 0 before the first. */
    public final long[] lastFlush;

    public SearchHitCollector(FileListLoader loader, boolean showHidden, ArrayList batch, long[] lastFlush) {
        this.loader = loader;
        this.showHidden = showHidden;
        this.batch = batch;
        this.lastFlush = lastFlush;
    }

    @Override
    public boolean isGvType(FileInfo fileInfo) {
        if (CancelChecks.isCancelled(this.loader.worker)) {
            return true;
        }
        if (this.loader.acceptItem(this.loader.grid, fileInfo, this.showHidden)) {
            synchronized (this.batch) {
                this.batch.add(fileInfo);
            }
        }
        long now = System.currentTimeMillis();
        if (now - this.lastFlush[0] > 200) {
            this.lastFlush[0] = now;
            this.loader.addItems(this.batch);
        }
        return false;
    }
}
