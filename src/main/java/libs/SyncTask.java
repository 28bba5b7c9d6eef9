/*
 * Closes the bookmarks drawer, then starts a file action on the drawer's activity. In batch mode
 * this goes through DialogHolder with an ActionTask of kind 3 over the selection; otherwise a
 * FileActionTask runs on a new InterruptibleThread. position, total, currentIndex and the
 * selection size decide whether the action is flagged as applying to the selection alone.
 */
package libs;

import com.fenbemex.activities.BrowseActivity;

import java.util.HashSet;

public final class SyncTask implements Runnable {
    public final boolean batch;
    public final int currentIndex;

    public final boolean forced;
    public final FileInfo fileEntry;

    public final boolean hidden;
    public final BookmarksDrawer owner;
    public final int position;

    public final boolean recursive;
    public final HashSet selection;
    public final int total;

    public SyncTask(BookmarksDrawer owner, boolean batch, int position, int total, boolean forced, HashSet selection, int currentIndex, FileInfo fileEntry, boolean recursive, boolean hidden)
    {
        this.owner = owner;
        this.batch = batch;
        this.position = position;
        this.total = total;
        this.forced = forced;
        this.selection = selection;
        this.currentIndex = currentIndex;
        this.fileEntry = fileEntry;
        this.recursive = recursive;
        this.hidden = hidden;
    }

    @Override
    public final void run()
    {
        final BookmarksDrawer drawer = this.owner;
        // The drawer closes before either branch runs, including the early return.
        drawer.close();
        boolean isOnlySelected = false;
        if (this.batch)
        {
            // Reaching the last position without forced shows the done toast and starts nothing.
            if ((this.position == this.total) && !this.forced)
            {
                Toaster.show(StringResourceIds.done);
                return;
            }
            BrowseActivity activity = drawer.activity;
            // Example: position 1 of 5 sets the flag, as does 5 of 5 when forced; position 3 of 5
            // does not.
            isOnlySelected = (this.position == this.total) || (this.position == 1);
            DialogHolder.execute(activity,
                    true,
                    true,
                    new ActionTask(this.selection, activity, isOnlySelected, (byte) 3));
        }
        else
        {
            // Example: with one selected item, position 2 and currentIndex 0 set the flag;
            // position equal to currentIndex leaves it false.
            if ((this.selection.size() <= 1) && this.position != this.currentIndex)
            {
                isOnlySelected = true;
            }

            BrowseActivity activity = drawer.activity;
            new InterruptibleThread(new FileActionTask(activity,
                    false,
                    this.selection,
                    this.fileEntry,
                    this.recursive,
                    this.hidden,
                    isOnlySelected,
                    false,
                    false,
                    0)).start();
        }
    }
}
