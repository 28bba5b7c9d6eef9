package libs;

/**
 * Closes the toolbar's search after its filters were cleared: a filter run still going on is
 * stopped and waited for (a second at most), then on the UI thread the bars lose the search bar
 * and the grid shows all its items again.
 */
public final class SearchTask implements Runnable {
    public final ToolbarController toolbar;
    public final FileGridView grid;
    public final byte kind;

    public SearchTask(ToolbarController toolbar, FileGridView grid, byte kind) {
        this.toolbar = toolbar;
        this.grid = grid;
        this.kind = kind;
    }

    @Override
    public void run() {
        InterruptibleThread worker = toolbar.workerThread;
        if (worker != null && worker.isAlive()) {
            worker.interrupt();
            try {
                worker.join(1000L);
            } catch (InterruptedException e) {
                return;
            }
        }
        // The filter's own step with no text brings every item back (see TextChangeRunnable).
        new ActionRunnable(new PanelState(grid, FilterModeSetting.getFilterMode(), "", grid, toolbar), (byte) 8).run();
        grid.post(() -> {
            toolbar.contentShown = false;
            toolbar.rebuildBars(true);
            GridBase adapter = grid.getIAdapter();
            if (adapter != null) {
                adapter.notifyChanged();
            }
            toolbar.refreshLater(grid, false);
        });
    }
}
