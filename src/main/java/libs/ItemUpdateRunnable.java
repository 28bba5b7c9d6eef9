package libs;

/**
 * Tells a grid about one item on the main thread: mode 0 says the item at index changed, mode 1
 * that it was inserted there.
 */
public final class ItemUpdateRunnable implements Runnable {

    public final GridBase adapter;
    public final FileGridView grid;
    public final int index;
    public final byte mode;

    public ItemUpdateRunnable(GridBase adapter, FileGridView grid, int index, byte mode) {
        this.adapter = adapter;
        this.grid = grid;
        this.index = index;
        this.mode = mode;
    }

    @Override
    public final void run() {
        // A grid that changed adapters meanwhile is left alone.
        if (this.grid.getIAdapter() != this.adapter) {
            return;
        }
        if (this.mode == 0) {
            this.adapter.holderPool.notifyItemChanged(this.index);
        } else {
            this.adapter.holderPool.notifyItemInserted(this.index);
        }
    }
}
