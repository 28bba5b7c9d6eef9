package libs;

/**
 * Holder of one row of the localize screen's table.
 */
public final class CursorViewHolder extends ViewHolder {
    public final CursorGridAdapter adapter;
    public final RowLayout row;

    public CursorViewHolder(CursorGridAdapter adapter, RowLayout row) {
        super(row);
        this.adapter = adapter;
        this.row = row;
    }
}
