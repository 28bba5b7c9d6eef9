/*
 * Click handler for a LocalizeActivity: action 0 starts a new InterruptibleThread running a UiTask
 * of kind 7 and keeps it in the activity's saveThread field, while any other action calls waitFor
 * on the activity; both paths pass the stored flag.
 */
package libs;

import android.view.View;

import com.fenbemex.activities.LocalizeActivity;

public final class LocalizeClickListener implements View.OnClickListener {

	public final byte action;

	public final LocalizeActivity activity;

	public final boolean flag;

	public LocalizeClickListener(final LocalizeActivity activity, final boolean flag, final byte kind) {
		action = kind;
		this.activity = activity;
		this.flag = flag;
	}

	@Override
	public final void onClick(final View v) {
		final boolean flag = this.flag;
		final LocalizeActivity activity = this.activity;
		switch (this.action) {

		case 0:
			final int narrowColumnWidth = LocalizeActivity.NARROW_COLUMN_WIDTH;
			activity.saveThread = new InterruptibleThread(new UiTask(activity, flag, (byte) 7));
			activity.saveThread.start();
			break;

		default:
			final int unit = LocalizeActivity.NARROW_COLUMN_WIDTH;
			activity.waitFor(flag);
			break;

		}
	}

}
