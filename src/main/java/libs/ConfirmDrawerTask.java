package libs;

import com.fenbemex.AppImpl;

public final class ConfirmDrawerTask implements Runnable {
	public final DrawerActionHandler handler;
	public final int action;
	public final int taskId;
	public final FileGridView runnable;

	public ConfirmDrawerTask(
			DrawerActionHandler handler, int task, int i, FileGridView runnable) {
		this.handler = handler;
		this.action = task;
		this.taskId = i;
		this.runnable = runnable;
	}

	@Override
	public final void run() {
		DrawerActionHandler handler = this.handler;
		BookmarksDrawer drawer = handler.drawer;
		// Nothing runs while the app is locked.
		if ((!AppImpl.preferences.isLocked())) {
			boolean remember = Boolean.parseBoolean(
					AppImpl.preferences.getString("FAST_TASK_REMEMBER", "false"));
			// Delete runs without asking. Other actions skip the confirmation only when
			// FAST_TASK_REMEMBER is "true". Otherwise the task runs only after the user answers
			// yes.
			if (this.action == StringResourceIds.delete) {
				drawer.activity.runOnUiThread(
						new DrawerTaskRunner(handler, this.taskId, this.runnable, (byte) 0));
			} else if (remember) {
				drawer.activity.runOnUiThread(
						new DrawerTaskRunner(handler, this.taskId, this.runnable, (byte) 0));
			} else if (MessageDialog.confirm(drawer.activity, ResHelper.getString(this.action),
					ResHelper.getString(StringResourceIds.are_you_sure),
					ResHelper.getString(StringResourceIds.yes),
					ResHelper.getString(StringResourceIds.no),
					"FAST_TASK_REMEMBER")) {
				drawer.activity.runOnUiThread(
						new DrawerTaskRunner(handler, this.taskId, this.runnable, (byte) 0));
			}
		}
	}
}
