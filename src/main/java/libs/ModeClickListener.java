/*
 * Handles clicks in a bookmarks drawer: mode 0 posts a DrawerActionTask on the current grid's
 * handler after 80 ms, and any other mode disables the clicked view and exits selection mode.
 */
package libs;

public final class ModeClickListener implements android.view.View.OnClickListener
{

	public final byte mode;

	public final BookmarksDrawer owner;

	public ModeClickListener(BookmarksDrawer drawer, byte b)
	{
		super();
		mode = b;
		owner = drawer;
	}

	@Override
	public final void onClick(android.view.View v)
	{
		switch (mode)
		{
		case 0:
			java.lang.Runnable task = new DrawerActionTask(owner, (byte) 2);
			owner.activity.getCurrentGrid().handler.postDelayed(task, 80L);
			break;
		default:
			v.setEnabled(false);
			owner.exitSelectionMode(false);
			break;
		}
	}

}
