/*
 * Reorders the tabs of a MiTabBar by drag and drop, keeping all drag state in the tab bar's own
 * fields. When the drag starts, the dragged tab is hidden and its index is recorded. While the
 * drag moves over the tab container, the bar auto-scrolls near either edge and reorders live. When
 * the drag ends, the tab is shown again, and if the order changed the page navigator's activity
 * moves the tab. Drops and exits stop the auto-scroll runnable.
 */
package libs;

import android.os.Handler;
import android.view.DragEvent;
import android.view.View;

import com.fenbemex.widgets.MiTabBar;

public final class TabBarDragListener implements View.OnDragListener {
    public final MiTabBar tabBar;

    @Override
    public final boolean onDrag(View target, DragEvent event) {
        boolean handled = true;
        MiTabBar tabBar = this.tabBar;
        Handler handler = tabBar.scrollHandler;
        RepeatRunnable repeat = tabBar.scrollRunnable;
        int action = event.getAction();
        Object item = event.getLocalState();
        // Drags not carrying a TabButton are declined, so this listener takes no part in them.
        if (!(item instanceof TabButton)) {
            return false;
        }
        View view = (View) item;
        boolean result;
        // ACTION_DRAG_STARTED: the tab is made invisible rather than gone, so it keeps its slot
        // while the drag is under way.
        if (action == 1) {
            tabBar.dragFromIndex = tabBar.tabContainer.indexOfChild(view);
            view.setVisibility(4);
            tabBar.tabsReordered = false;
            tabBar.draggedTab = view;
            result = true;
        } else {
            if (action == 2) {
                // Location events are acted on only when they are reported for the tab container
                // itself, so the x coordinate is measured in the container.
                if (target == tabBar.tabContainer) {
                    int direction;
                    tabBar.dragX = event.getX();
                    float eight = tabBar.dragX;
                    int scrollX = tabBar.breadcrumbScroll.getScrollX();
                    int containerWidth = tabBar.breadcrumbScroll.getWidth();
                    // With scrollX 200, width 1000 and a padding of 50, x below 250 scrolls left,
                    // x above 1150 scrolls right, and anything between stops scrolling.
                    int padding = Dimens.padding10 * 5;
                    // Auto-scroll while the drag is near either edge of the visible tabs.
                    if (eight < ((float) (scrollX + padding))) {
                        tabBar.scrollDirection = -1;
                        direction = -1;
                    } else if (eight > ((float) ((scrollX + containerWidth) - padding))) {
                        tabBar.scrollDirection = 1;
                        direction = 1;
                    } else {
                        tabBar.scrollDirection = 0;
                        direction = 0;
                    }
                    if (direction != 0) {
                        // Removing first keeps at most one copy of the repeat runnable queued.
                        handler.removeCallbacks(repeat);
                        handler.post(repeat);
                    } else {
                        handler.removeCallbacks(repeat);
                    }
                    tabBar.reorderTab(eight, view);
                }
                result = true;
            } else {
                // ACTION_DROP: scrolling stops and the dragged tab is cleared, but visibility and
                // reordering are left to the end event.
                if (action == 3) {
                    tabBar.scrollDirection = 0;
                    handler.removeCallbacks(repeat);
                    tabBar.draggedTab = null;
                    result = true;
                } else {
                    // ACTION_DRAG_ENDED restores visibility and commits the move only if a reorder
                    // happened and both indices are valid and differ, so a tab dragged from 2 to 0
                    // calls moveTab(2, 0, false).
                    if (action == 4) {
                        tabBar.scrollDirection = 0;
                        handler.removeCallbacks(repeat);
                        tabBar.draggedTab = null;
                        view.setVisibility(0);
                        int newPos = tabBar.tabContainer.indexOfChild(view);
                        if (tabBar.tabsReordered) {
                            int oldPos = tabBar.dragFromIndex;
                            if (!(oldPos == -1 || newPos == -1 || oldPos == newPos)) {
                                PageNavigator navigator = tabBar.pageNavigator;
                                if (navigator != null) {
                                    navigator.activity.moveTab(oldPos, newPos, false);
                                }
                            }
                        }
                        tabBar.dragFromIndex = -1;
                        tabBar.tabsReordered = false;
                    } else if (action == 6) {
                        tabBar.scrollDirection = 0;
                        handler.removeCallbacks(repeat);
                    } else {
                        // Any other action, such as entering the view, is reported as not handled.
                        handled = false;
                    }
                    result = handled;
                }
            }
        }
        return result;
    }

    public TabBarDragListener(MiTabBar miTabBar) {
        this.tabBar = miTabBar;
    }
}
