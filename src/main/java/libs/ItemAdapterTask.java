package libs;

/**
 * The browser's side of a cast it started from a grid: the device may ask for the file again by
 * path, which is the cast file or another item of the grid. The browser shows no player, so the
 * device's pauses, stops, moves and volume changes need no local step.
 */
public final class ItemAdapterTask implements CastControl {
    public final BookmarksDrawer drawer;
    public final GridBase adapter;
    public final FileInfo file;

    public ItemAdapterTask(BookmarksDrawer drawer, GridBase adapter, FileInfo file) {
        this.drawer = drawer;
        this.adapter = adapter;
        this.file = file;
    }

    @Override
    public FileInfo resolveFile(String path) {
        if (path == null) {
            return null;
        }
        if (path.equals(file.path)) {
            return file;
        }
        for (int i = 0, count = adapter.getItemCount(); i < count; i++) {
            FileInfo item = adapter.getItemAt(i);
            if (item != null && path.equals(item.path)) {
                return item;
            }
        }
        return null;
    }

    @Override
    public void pause() {
        // No local player to pause.
    }

    @Override
    public void stop() {
        // No local player to stop.
    }

    @Override
    public void seekTo(double position) {
        // No local position to move.
    }

    @Override
    public void update() {
        // No local volume to show.
    }
}
