package libs;

import android.widget.Toast;

/**
 * The steps a {@link FileListLoader} posts to the main thread, chosen by step: 0 tells that the
 * listing was cut at the item limit, 1 ends a cancelled load, 2 ends a finished load (sort order,
 * counts, busy ring, scroll position), 3 puts a search listing back at its top before the hits
 * arrive.
 */
public final class LoaderUiTask implements Runnable {
    public final FileListLoader loader;
    public final byte step;

    public LoaderUiTask(FileListLoader loader, byte step) {
        this.loader = loader;
        this.step = step;
    }

    @Override
    public void run() {
        FileGridView grid = loader.listView;
        switch (step) {
            case 0:
                Toaster.show(loader.activity, StringResourceIds.limit_exceeded, Toast.LENGTH_LONG, false);
                return;
            case 3:
                grid.getLayManager().scrollTo(0, 0);
                return;
            default:
                grid.setLoading(false);
                grid.setEmpty(grid.getCount() == 0);
                loader.activity.setTabChecked(grid, false);
                if (step == 2) {
                    // The finished listing is put in the grid's sort order.
                    if (loader.grid instanceof FolderGridAdapter) {
                        ((FolderGridAdapter) loader.grid).applyPending();
                    }
                    loader.bookmarksDrawer.update(grid, loader.counts, true);
                    loader.restoreScroll();
                }
        }
    }
}
