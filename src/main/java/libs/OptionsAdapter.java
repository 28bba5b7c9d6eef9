/*
 * Handles clicks on a list of toggle menu items. Each click flips the shared AtomicBoolean that
 * matches the item's id and swaps the item's icon between the palette's checked and unchecked
 * drawables. Folders-first and files-first are kept exclusive: enabling one goes through
 * updateOption, which clears the other and refreshes its item.
 */
package libs;

import android.view.View;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public final class OptionsAdapter extends BufferHelper {
    public final ArrayList items;
    public final AtomicBoolean foldersFirst;
    public final AtomicBoolean filesFirst;
    public final AtomicBoolean dotFilesFirst;
    public final ListAlertDialog palette;
    public final AtomicBoolean sections;
    public final AtomicBoolean byParents;
    public final AtomicBoolean byAlbums;
    public final AtomicBoolean recursive;
    public final AtomicBoolean alphanumeric;

    public OptionsAdapter(ArrayList items, AtomicBoolean foldersFirst, AtomicBoolean filesFirst, AtomicBoolean dotFilesFirst, AtomicBoolean sections, AtomicBoolean byParents, AtomicBoolean byAlbums, AtomicBoolean recursive, AtomicBoolean alphanumeric, ListAlertDialog palette) {
        this.items = items;
        this.foldersFirst = foldersFirst;
        this.filesFirst = filesFirst;
        this.dotFilesFirst = dotFilesFirst;
        this.sections = sections;
        this.byParents = byParents;
        this.byAlbums = byAlbums;
        this.recursive = recursive;
        this.alphanumeric = alphanumeric;
        this.palette = palette;
    }

    /**
     * Finds the item by list equality with a new MenuItem2 built from the given id, so the list
     * must contain such an item; otherwise indexOf gives -1 and get throws. A true reset clears
     * source and a false one leaves it as it is, and then the item's icon and checked state are
     * synced to whatever source holds.
     */
    public final void updateOption(AtomicBoolean source, boolean reset, int icon) {
        MenuItem2 menuItem = new MenuItem2(icon);
        menuItem = (MenuItem2) items.get(items.indexOf(menuItem));
        source.set(!reset && source.get());
        reset = source.get();
        menuItem.icon = reset ? palette.checkedDrawable : palette.uncheckedDrawable;
        menuItem.setChecked(reset);
    }

    @Override
    public final void onItemClick(View view, int index) {
        // index is the clicked position and must be valid in items.
        MenuItem2 menuItem = (MenuItem2) items.get(index);
        boolean flag;
        if (menuItem.id == StringResourceIds.folders_first) {
            flag = !foldersFirst.get();
            foldersFirst.set(flag);
            // Passing the new value as reset means enabling folders-first clears files-first,
            // while disabling it leaves files-first alone; the files-first branch mirrors this.
            updateOption(filesFirst, flag, StringResourceIds.files_first);
        } else if (menuItem.id == StringResourceIds.files_first) {
            flag = !filesFirst.get();
            filesFirst.set(flag);
            updateOption(foldersFirst, flag, StringResourceIds.folders_first);
        } else if (menuItem.id == StringResourceIds.dot_files_first) {
            flag = !dotFilesFirst.get();
            dotFilesFirst.set(flag);
        } else if (menuItem.id == StringResourceIds.sections) {
            flag = !sections.get();
            sections.set(flag);
        } else if (menuItem.id == StringResourceIds.by_parents) {
            flag = !byParents.get();
            byParents.set(flag);
        } else if (menuItem.id == StringResourceIds.by_albums) {
            flag = !byAlbums.get();
            byAlbums.set(flag);
        } else if (menuItem.id == StringResourceIds.recursive) {
            flag = !recursive.get();
            recursive.set(flag);
        } else {
            // Ids outside the known toggles return before any icon or state change.
            if (menuItem.id != StringResourceIds.alphanumeric) {
                return;
            }
            flag = !alphanumeric.get();
            alphanumeric.set(flag);
        }

        // Runs for every matched id, showing the new flag value on the clicked item and announcing
        // it.
        menuItem.icon = flag ? palette.checkedDrawable : palette.uncheckedDrawable;
        menuItem.setChecked(flag);
        ShareUtils.announceCheckedState(flag);
    }
}
