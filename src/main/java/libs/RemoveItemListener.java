package libs;

import android.view.View;

import java.util.ArrayList;

/**
 * Two jobs. Made with a drawer and an index, it is told when a page was removed from the pager
 * and shows the page now at the removed place. Made with an entry, it is the "yes" of the
 * confirmation that removes a row from a list dialog: the entry leaves both lists and the dialog
 * shows the rows left.
 */
public final class RemoveItemListener extends BufferHelper implements View.OnClickListener {
    public final BookmarksDrawer owner;
    public final int index;
    /** The row confirmed for removal, or null for the pager job. */
    public final ListEntry entry;
    /** The rows the dialog shows. */
    public final ArrayList entries;
    /** The list the rows were made from, which loses the entry too. */
    public final ArrayList source;
    /** The dialog listing the rows. */
    public final ListAlertDialog dialog;

    public RemoveItemListener(BookmarksDrawer bk, int i) {
        this.owner = bk;
        this.index = i;
        this.entry = null;
        this.entries = null;
        this.source = null;
        this.dialog = null;
    }

    public RemoveItemListener(ListEntry entry, ArrayList entries, int index, ArrayList source, ListAlertDialog dialog) {
        this.owner = null;
        this.index = index;
        this.entry = entry;
        this.entries = entries;
        this.source = source;
        this.dialog = dialog;
    }

    @Override // libs.BufferHelper
    public final void onItemRemoved(View view, int i) {
        // Positions from the skipped index on are shifted by one
        if (i >= this.index) {
            i++;
        }
        BookmarksDrawer bk = this.owner;
        bk.activity.pager.selectPage(i, false);
        bk.refresh(null);
    }

    /** Removes the confirmed row from both lists and redraws the dialog's list. */
    @Override
    public final void onClick(View v) {
        synchronized (entries) {
            entries.remove(entry);
        }
        if (source != null && source != entries) {
            synchronized (source) {
                source.remove(entry);
            }
        }
        MenuItemAdapter adapter = dialog.getMenuAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
