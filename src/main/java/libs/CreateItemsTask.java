package libs;

import android.view.View;

/**
 * Creates new empty files in the folder a grid shows, off the UI thread: count files named after
 * the entered name (numbered " 2", " 3", ... past the first) with the extension of the chosen
 * kind; then, on the UI thread, closes the dialog and reloads the grid, or on failure tells the
 * user and lets them try again.
 */
public final class CreateItemsTask implements Runnable {
    public final BookmarksDrawer drawer;
    public final int count;
    public final String name;
    public final FileGridView grid;
    /** The kind chosen, as "title.extension". */
    public final String kindName;
    public final View button;
    public final MessageDialog dialog;

    public CreateItemsTask(BookmarksDrawer drawer, int count, String name, FileGridView grid, String kindName, View button, MessageDialog dialog) {
        this.drawer = drawer;
        this.count = count;
        this.name = name;
        this.grid = grid;
        this.kindName = kindName;
        this.button = button;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        boolean ok = true;
        try {
            String folder = grid.getIAdapter().currentPath;
            int dot = kindName.lastIndexOf('.');
            String extension = dot >= 0 ? kindName.substring(dot) : "";
            String base = name.toLowerCase(java.util.Locale.ROOT).endsWith(extension.toLowerCase(java.util.Locale.ROOT))
                    ? name.substring(0, name.length() - extension.length()) : name;
            ArchiveOptions fs = ConnectionManager.get(folder);
            String parent = folder.endsWith("/") ? folder : folder + "/";
            for (int i = 1; i <= count && !Thread.currentThread().isInterrupted(); i++) {
                String fileName = (i == 1 ? base : base + " " + i) + extension;
                if (fs.createFile(parent + fileName) == null) {
                    ok = false;
                    break;
                }
            }
        } catch (Throwable e) {
            Errors.exception("CreateItemsTask", "create", e);
            ok = false;
        }
        final boolean created = ok;
        drawer.activity.runOnUiThread(() -> {
            dialog.circleView.setVisibility(View.GONE);
            button.setEnabled(true);
            if (created) {
                dialog.dismiss();
            } else {
                Toaster.show(StringResourceIds.failed);
            }
            drawer.reload(grid, null);
        });
    }
}
