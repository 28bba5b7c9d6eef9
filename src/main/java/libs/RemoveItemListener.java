package libs;

import android.view.View;

public final class RemoveItemListener extends BufferHelper {
    public final BookmarksDrawer owner;
    public final int index;

    public RemoveItemListener(BookmarksDrawer bk, int i) {
        this.owner = bk;
        this.index = i;
    }

    @Override // libs.BufferHelper
    public final void onItemRemoved(View view, int i) {
        int i2 = this.index;
        // Positions from the skipped index on are shifted by one
        if (i >= i2) {
            i++;
        }
        BookmarksDrawer bk = this.owner;
        bk.activity.pager.selectPage(i, false);
        bk.refresh(null);
    }
}
