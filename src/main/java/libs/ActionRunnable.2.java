package libs;

/**
 * Action 0, and any value other than 1, opens the label in the given grid.
 */
public final class ActionRunnable implements Runnable
{
    public final BookmarksDrawer controller;
    public final FileGridView grid;
    public final java.lang.String label;
    public final byte action;

    public ActionRunnable(BookmarksDrawer controller, FileGridView grid, java.lang.String label, byte a)
    {
        this.action = a;
        this.controller = controller;
        this.grid = grid;
        this.label = label;
    }

    public void run()
    {
        switch (action)
        {
            case 0:
                controller.openInGrid(grid, label);
                break;

            case 1:
                // Action 1 makes the grid with the matching id record the label, switch to it and
                // browse it.
                FileGridView[] grids = controller.activity.pager.getGrids();
                int i = 0;
                int len = grids.length;
                while (true)
                {
                    if (i >= len)
                    {
                        break;
                    }
                    FileGridView otherGrid = grids[i];
                    if (grid.getId() == otherGrid.getId())
                    {
                        controller.rememberPath(label);
                        otherGrid.setCurrentPath(label);
                        controller.browse(otherGrid, label, null, false, null);
                    }
                    else
                    {
                        // Every other grid that already shows the same path is reset, refreshed
                        // and flagged for reload, so all panes stay in step.
                        if (otherGrid.getIAdapter() != null)
                        {
                            java.lang.String path = otherGrid.getIAdapter() != null ? otherGrid.getIAdapter().path : "";
                            if (StorageRegistry.isSamePath(path, label))
                            {
                                GridBase adapter = otherGrid.getIAdapter();
                                adapter.reset(true);
                                adapter.refresh();
                                adapter.needsReload = true;
                            }
                        }
                    }
                    i++;
                }
                break;
            default:
                controller.openInGrid(grid, label);
                break;
        }
    }
}
