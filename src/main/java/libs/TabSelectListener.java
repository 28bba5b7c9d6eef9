/*
 * Click handler for the tab at a fixed index. Clicking the tab that is already selected does
 * nothing. Otherwise the handler stores the index in decodeListener.value and gives feedback. It
 * then colours the selected thumbnail white and the others dark grey, and reloads the page.
 */
package libs;

import android.graphics.Color;
import android.view.View;

public final class TabSelectListener implements View.OnClickListener
{
	public final ImagePage tabBar;

	public final int index;

	public TabSelectListener(final ImagePage tabBar, final int index)
	{
		this.tabBar = tabBar;
		this.index = index;
	}

	@Override
	public final void onClick(final View v)
	{
		final DataSource listener = tabBar.decodeListener;
		if (listener.value == index)
			return;

		listener.value = index;
		ViewUtils.performFeedback(20);
		for (int i = 0; i < tabBar.thumbnails.getChildCount(); i++)
			tabBar.thumbnails.getChildAt(i).setBackgroundColor(i == listener.value ? Color.WHITE : Color.DKGRAY);
		tabBar.load(true);
	}
}
