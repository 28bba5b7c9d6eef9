package libs;

/**
 * Answer to the "not enough free space" question of a duplicates search started from a grid:
 * the grid is redrawn, and the answer (true to resume) is handed back.
 */
public final class ClickCallback implements Action3 {
    public final BrowseTouchListener listener;
    public final FileGridView grid;

    public ClickCallback(BrowseTouchListener listener, FileGridView grid) {
        this.listener = listener;
        this.grid = grid;
    }

    @Override
    public boolean invoke(Object... args) {
        boolean resume = args.length > 0 && Boolean.TRUE.equals(args[0]);
        grid.post(grid::notifyAdapterChanged);
        return resume;
    }
}
