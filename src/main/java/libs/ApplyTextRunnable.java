/*
 * Applies the text typed into an EditText to a file item, then reloads that item on a background
 * thread. The constructor captures the drawer, the item and the listing options, and run resolves
 * the item's path with the typed text before starting an ItemListTask on an InterruptibleThread.
 */
package libs;

import android.widget.EditText;

import java.util.LinkedHashSet;
import java.util.Set;

public final class ApplyTextRunnable implements Runnable {
    public final BookmarksDrawer browser;
    public final EditText input;
    public final boolean fromSearch;
    public final boolean sameTab;
    public final int mode;
    public final FileInfo item;

    public ApplyTextRunnable(BookmarksDrawer browser, FileInfo item, EditText edit, boolean fromSearch, boolean sameTab, int mode) {
        this.browser = browser;
        this.item = item;
        this.input = edit;
        this.fromSearch = fromSearch;
        this.sameTab = sameTab;
        this.mode = mode;
    }

    @Override
    public final void run() {
        FileInfo item = this.item;
        ConnectionManager.resolve(item.path, this.input.getText().toString(), true, true);
        // The set passed to the task holds only this one item.
        Set set = new LinkedHashSet();
        set.add(item);
        new InterruptibleThread(new ItemListTask(this.browser.activity, false, set, item, this.fromSearch, true, this.sameTab, false, false, this.mode)).start();
    }
}
