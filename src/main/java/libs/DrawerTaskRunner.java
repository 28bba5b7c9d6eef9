package libs;

/**
 * Carries out a confirmed quick action (kind 0): the action id goes to the drawer's menu handling
 * as if its menu item had been picked for the grid.
 */
public final class DrawerTaskRunner implements Runnable {
    public final DrawerActionHandler handler;
    public final int taskId;
    public final FileGridView grid;
    public final byte kind;

    public DrawerTaskRunner(DrawerActionHandler handler, int taskId, FileGridView grid, byte kind) {
        this.handler = handler;
        this.taskId = taskId;
        this.grid = grid;
        this.kind = kind;
    }

    @Override
    public void run() {
        handler.drawer.onMenuItemClick(grid, new MenuItem2(taskId, null, ResHelper.getString(taskId)));
    }
}
