/*
 * Handles taps and long presses on one swipe-menu action button, and acts only while its swipe
 * menu (gate) is open. A tap passes the list item at position and the button's view id to the
 * drawer, then closes the list's open swipe menu. A long press on button id 0 or 1 shows a toast
 * with the matching label.
 */
package libs;

import android.widget.LinearLayout;

public final class ActionItemView extends LinearLayout implements android.view.View.OnClickListener, android.view.View.OnLongClickListener {

	public MenuItemClickRelay holder;
	public int position;
	public SwipeMenuLayout gate;

	@Override
	public final void onClick(android.view.View view) {
		if (holder != null && gate.isOpen()) {
			MenuItemClickRelay holder = this.holder;
			ExtendedListView node = holder.listView;
			Object pan = node.menuItemClickListener;
			if (pan != null) {
				final int position = this.position;
				BookmarksDrawer drawer = ((PanelHolder) pan).drawer;
				drawer.onDrawerMenuClick((MenuItem2) drawer.drawerList.getAdapter().getItem(position), view.getId());
			}

			// The menu closes even when no listener is set, so any tap on an open row collapses
			// it.
			SwipeMenuLayout menu = node.touchView;
			if (menu != null) {
				menu.closeMenu();
			}
		}
	}

	@Override
	public final boolean onLongClick(android.view.View view) {
		if (this.holder != null && this.gate.isOpen()) {
			int mid;
			MenuItemClickRelay holder = this.holder;
			int id = view.getId();
			Object pan = holder.listView.menuItemClickListener;
			if (pan != null) {
				PanelHolder that = (PanelHolder) pan;
				switch (id) {
					case 0:
						mid = StringResourceIds.delete;
						break;
					case 1:
						mid = StringResourceIds.modify;
						break;
					// Other ids consume the long press without showing a toast.
					default:
						return true;
				}

				Toaster.show(that.drawer.activity, mid, 0, false);
				return true;
			}
		}

		return false;
	}

	public ActionItemView(android.content.Context context) {
		super(context);
	}
}
