package libs;

/**
 * The filter box's delayed search: one instance is reposted by
 * {@link ToolbarController#requestPathUpdate} with the latest text, grid and filter mode, so fast
 * typing runs one search. Running it sets the text as the grid's filter and counts the matching
 * items on the toolbar's worker thread (see {@link PanelState}).
 */
public final class TextChangeRunnable implements Runnable {
    public final ToolbarController toolbar;
    /** The filter text; "" shows every item. */
    public String text;
    public FileGridView grid;
    /** The filter mode of {@link KeyUtils#matches}: 0 contains, 1 prefix, 2 suffix, 3 words, 4 regex. */
    public int mode;

    public TextChangeRunnable(ToolbarController toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public void run() {
        final FileGridView grid = this.grid;
        final GridBase adapter = grid != null ? grid.getIAdapter() : null;
        if (adapter == null) {
            return;
        }
        adapter.setFilter(text);
        // The worker counts the matching items (ActionRunnable kind 8); the UI thread then shows
        // the count and the items, unless a newer search interrupted it first.
        InterruptibleThread worker = new InterruptibleThread(new ActionRunnable(new PanelState(grid, mode, text, grid, toolbar), (byte) 8));
        toolbar.workerThread = worker;
        worker.start();
    }
}
