package libs;

/**
 * A request to count one section of a panel's listing: the grid and the section asked for, and
 * the grid and toolbar that show the count once it is known.
 */
public final class PanelState {
    /** The grid whose adapter counts the section. */
    public final FileGridView grid;
    /** The section's index and key, as the adapter's getSectionSize takes them. */
    public final int section;
    public final java.lang.String key;
    /** The grid the count is shown for. */
    public final FileGridView holder;
    public final ToolbarController toolbar;

    public PanelState(FileGridView grid, int section, java.lang.String key, FileGridView holder, ToolbarController toolbar) {
        this.grid = grid;
        this.section = section;
        this.key = key;
        this.holder = holder;
        this.toolbar = toolbar;
    }
}
