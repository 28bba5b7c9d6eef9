/*
 * Runnable that enables the given view when it runs; both the mode 0 branch and the default branch
 * call setEnabled(true).
 */
package libs;

import android.view.View;

public final class ViewEnabler implements Runnable
{
	public final byte mode;

	public final View view;

	public ViewEnabler(final View view, final byte mode)
	{
		this.mode = mode;
		this.view = view;
	}

	@Override
	public final void run()
	{
		switch (mode)
		{
			case 0:
				view.setEnabled(true);
				break;
			default:
				view.setEnabled(true);
				break;
		}
	}
}
