package libs;

/**
 * Holder of one row of the localize screen's table; a tap on the row edits its value.
 */
public final class CursorViewHolder extends ViewHolder {
    public final CursorGridAdapter adapter;
    public final RowLayout row;

    public CursorViewHolder(CursorGridAdapter adapter, RowLayout row) {
        super(row);
        this.adapter = adapter;
        this.row = row;
        // A tapped row opens its value for editing.
        row.setOnClickListener(v -> row.activity.editValue(row.values));
    }
}
