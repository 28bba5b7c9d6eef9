package libs;

/**
 * Told when the tag editor (kind 0) or the metadata editor (kind 1), opened on the selection,
 * has saved: the selection ends and the grid shown loads again, so the changed names, tags and
 * thumbnails show.
 */
public final class EditTagListener implements Action4 {
    public final ToolbarController toolbar;
    public final byte kind;

    public EditTagListener(ToolbarController toolbar, byte kind) {
        this.toolbar = toolbar;
        this.kind = kind;
    }

    @Override
    public void execute() {
        BookmarksDrawer drawer = toolbar.bookmarksDrawer;
        drawer.activity.runOnUiThread(() -> {
            drawer.finishSelection(false);
            drawer.reload(drawer.activity.getCurrentGrid(), null);
        });
    }
}
