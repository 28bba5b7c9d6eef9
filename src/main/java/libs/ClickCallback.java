package libs;

/**
 * Told, by the "keep this file" dialog of a duplicates search opened from a grid, the new summary
 * of the search once another file of a group was chosen to keep: the grid is redrawn, so its
 * rows show the entries as they are now.
 */
public final class ClickCallback implements LabelHolder {
    public final BrowseTouchListener listener;
    public final FileGridView grid;

    public ClickCallback(BrowseTouchListener listener, FileGridView grid) {
        this.listener = listener;
        this.grid = grid;
    }

    @Override
    public void update(String label) {
        grid.post(grid::notifyAdapterChanged);
    }
}
