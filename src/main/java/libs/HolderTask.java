package libs;

/**
 * A file action pressed on a bar button, run off the button's click: the action itself goes to
 * {@link ToolbarController#handleFileAction} on the UI thread, so the press returns at once. A
 * failure is logged and shown with the action's name.
 */
public final class HolderTask implements Runnable {
    public final ToolbarController toolbar;
    /** The string id of the action's name. */
    public final int actionLabel;
    public final int menuId;
    public final FileGridView grid;

    public HolderTask(ToolbarController toolbar, int actionLabel, int menuId, FileGridView grid) {
        this.toolbar = toolbar;
        this.actionLabel = actionLabel;
        this.menuId = menuId;
        this.grid = grid;
    }

    @Override
    public void run() {
        grid.post(() -> {
            try {
                toolbar.handleFileAction(menuId, grid, false);
            } catch (Throwable e) {
                AppLog.errorTagged("ButtonsManager", StringUtils2.describe(e));
                Toaster.show(ResHelper.getString(actionLabel) + ": " + StringUtils2.describe(e));
            }
        });
    }
}
