package libs;

/**
 * Runs after a select-menu command changed a grid's selection: clears the grid's busy flag,
 * redraws its items and brings the toolbar's count up to date, leaving the selection state when
 * nothing stays selected.
 */
public final class AdapterRefresh implements Action3 {
    public final ToolbarController toolbar;
    public final GridBase adapter;
    public final byte kind;

    public AdapterRefresh(ToolbarController toolbar, GridBase adapter, byte kind) {
        this.toolbar = toolbar;
        this.adapter = adapter;
        this.kind = kind;
    }

    @Override
    public boolean execute(Object... args) {
        adapter.selectionBusy = false;
        adapter.notifyChanged();
        if (adapter.getSelectedCount() == 0) {
            toolbar.bookmarksDrawer.checkExitSelection();
        }
        toolbar.updateItemCount(adapter);
        return true;
    }
}
