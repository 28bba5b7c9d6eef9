/*
 * Click handler for the tab bar that does one of three things, chosen by a kind byte: moves the
 * current grid up to its parent folder, opens the tab or breadcrumb popup menu pruned for the
 * current path, or forwards the click to the tab bar's own listener. The first two go through the
 * tab bar's page navigator to the browse activity and its bookmarks drawer, and do nothing while
 * either of them is null.
 */
package libs;

import android.view.View;

import com.fenbemex.AppImpl;
import com.fenbemex.activities.BrowseActivity;
import com.fenbemex.widgets.MiTabBar;

import java.util.ArrayList;
import java.util.Iterator;

public final class TabBarClickListener implements View.OnClickListener {
    /**
     * 0 goes up a folder, 1 opens the menu, and any other value forwards the click.
     */
    public final byte kind;
    public final MiTabBar tabBar;

    public TabBarClickListener(MiTabBar miTabBar, byte b) {
        this.kind = b;
        this.tabBar = miTabBar;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                int i3 = MiTabBar.maxCharsPerTab;
                PageNavigator pageNavigator = this.tabBar.pageNavigator;
                if (pageNavigator != null) {
                    BrowseActivity browseActivity = pageNavigator.activity;
                    if (browseActivity.bookmarksDrawer != null) {
                        // Reads the path shown by the current grid's adapter;
                        // StringUtils.getParent derives the parent from it.
                        String str = browseActivity.getCurrentGrid().getIAdapter().currentPath;
                        String parent = StringUtils.getParent(str);
                        if (!"/".equalsIgnoreCase(str)) {
                            if (!"content://mix".equalsIgnoreCase(parent)) {
                                browseActivity.bookmarksDrawer.navigate(
                                        browseActivity.getCurrentGrid(), parent, null, false, null);
                                return;
                            }
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            case 1:
                int i5 = MiTabBar.maxCharsPerTab;
                PageNavigator pageNavigator2 = this.tabBar.pageNavigator;
                if (pageNavigator2 != null) {
                    BookmarksDrawer bookmarksDrawer = pageNavigator2.activity.bookmarksDrawer;
                    if (bookmarksDrawer != null) {
                        // Goes from the drawer to its panel and back to the panel's own drawer and
                        // activity, which hold the popup menu used below.
                        ToolbarController toolbarController = bookmarksDrawer.panel;
                        BookmarksDrawer ownerDrawer = toolbarController.bookmarksDrawer;
                        BrowseActivity browseActivity2 = ownerDrawer.activity;
                        // Breadcrumb mode in the preferences selects the breadcrumb menu;
                        // otherwise the tab menu is loaded.
                        ArrayList items =
                                ArrayUtil.loadMenu(
                                        browseActivity2,
                                        !AppImpl.preferences.isBreadcrumbMode()
                                                ? MenuIds.tab_menu
                                                : MenuIds.breadcrumb_menu);
                        GridBase iAdapter = browseActivity2.getCurrentGrid().getIAdapter();
                        String str2 = iAdapter.currentPath;
                        boolean z = MediaHelper.isSpecialPath(str2);
                        int i4;
                        // i4 is 1 only when the adapter has a state and the path starts with the
                        // prefix MediaHelper returns for that code.
                        if (iAdapter.getState() == null
                                || !str2.startsWith(MediaHelper.getPrefix(68719476738L))) {
                            i4 = 0;
                        } else {
                            i4 = 1;
                        }
                        // Removes items through the iterator so the list can shrink during the
                        // walk. Move-kept goes when i4 is 0, duplicates goes when i4 is 1, and
                        // filter goes on special paths that MediaHelper does not mark filterable.
                        Iterator it = items.iterator();
                        while (it.hasNext()) {
                            int i6 = ((MenuItem2) it.next()).id;
                            if (i6 != ResourceIds2.menu_move_kept) {
                                if (i6 != ResourceIds2.menu_duplicates) {
                                    if (i6 == ResourceIds2.menu_filter
                                            && z
                                            && !MediaHelper.isFilterable(str2)) {
                                        it.remove();
                                    }
                                } else if (i4 != 0) {
                                    it.remove();
                                }
                            } else if (i4 == 0) {
                                it.remove();
                            }
                        }
                        browseActivity2.popupMenu.setAdapter(
                                new MenuItemAdapter(
                                        browseActivity2,
                                        items,
                                        DimenIds.popup_item_height,
                                        0),
                                0);
                        // The listener gets the same pruned list, so a clicked position maps to
                        // the item shown; showMenu then anchors the popup to the clicked view.
                        browseActivity2.popupMenu.setOnItemClickListener(
                                new MenuPopupListener(toolbarController, view, items));
                        ownerDrawer.showMenu(view);
                        return;
                    }
                    return;
                }
                return;
            default:
                int i7 = MiTabBar.maxCharsPerTab;
                // When the tab bar has no listener, the click is ignored.
                View.OnClickListener onClickListener = this.tabBar.clickListener;
                if (onClickListener != null) {
                    onClickListener.onClick(view);
                    return;
                }
                return;
        }
    }
}
