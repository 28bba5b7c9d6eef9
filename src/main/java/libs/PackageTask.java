package libs;

/**
 * Told of each package file an install or removal finished with: the grid that listed it shows
 * the change (a removed app leaves a list of apps, so that grid loads again).
 */
public final class PackageTask implements Action3 {
    public final FileGridView grid;
    public final boolean install;

    public PackageTask(FileGridView grid, boolean install) {
        this.grid = grid;
        this.install = install;
    }

    @Override
    public boolean execute(Object... args) {
        grid.post(() -> {
            if (install) {
                GridBase adapter = grid.getIAdapter();
                if (adapter != null) {
                    adapter.notifyChanged();
                }
            } else {
                grid.reload(true);
            }
        });
        return true;
    }
}
