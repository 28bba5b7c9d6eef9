package libs;

/**
 * Layout manager of a FileGridView; it starts with one column until the view layout sets more.
 */
public final class FileGridLayoutManager extends LayoutManager {
    public final FileGridView grid;

    public FileGridLayoutManager(FileGridView grid) {
        this.grid = grid;
        this.owner = grid;
    }
}
