package libs;

import android.view.View;

/**
 * The "jump to" list of open tabs: picking a row shows that tab. The tab shown when the list
 * opened is kept, so picking it again does nothing.
 */
public final class JumpToListener extends BufferHelper {
    public final BookmarksDrawer drawer;
    public final int currentIndex;

    public JumpToListener(BookmarksDrawer drawer, int currentIndex) {
        this.drawer = drawer;
        this.currentIndex = currentIndex;
    }

    @Override
    public void onSelect(View view, int position) {
        if (position != currentIndex) {
            drawer.selectTab(position, true);
        }
    }
}
