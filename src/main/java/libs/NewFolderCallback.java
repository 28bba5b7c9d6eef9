package libs;

import android.view.View;

import java.util.LinkedHashSet;

/**
 * Shows a folder made by the new-folder action, on the UI thread: the folder that holds it is
 * reloaded in the browser so the new folder appears, and the user is told it is done. The view,
 * selection, entry, choice and recursive flag of the request are kept for the listeners that
 * read them from here.
 */
public final class NewFolderCallback implements Runnable {
    public final BookmarksDrawer drawer;
    public final View view;
    public final LinkedHashSet selection;
    public final FileInfo entry;
    public final String folderPath;
    public final SafeRadioGroup radioGroup;
    public final boolean recursive;

    public NewFolderCallback(BookmarksDrawer drawer, View view, LinkedHashSet selection, FileInfo entry, String folderPath, SafeRadioGroup radioGroup, boolean recursive) {
        this.drawer = drawer;
        this.view = view;
        this.selection = selection;
        this.entry = entry;
        this.folderPath = folderPath;
        this.radioGroup = radioGroup;
        this.recursive = recursive;
    }

    @Override
    public final void run() {
        int slash = folderPath.lastIndexOf('/');
        drawer.refreshPath(slash >= 0 ? folderPath.substring(0, Math.max(slash, 1)) : folderPath, true);
        Toaster.show(StringResourceIds.done);
    }
}
