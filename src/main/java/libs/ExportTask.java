package libs;

import android.app.Activity;

import com.fenbemex.AppImpl;
import com.fenbemex.activities.PreferenceActivity;

/**
 * Runs a preference operation on the current path of a file browser dialog off the UI thread. It
 * then posts the outcome back to the activity's UI thread. Action 3 replaces the stored path with
 * the item name, and any other action is passed to apply along with the dialog's current path.
 */
public final class ExportTask implements Runnable {
	public final byte action;
	public final Activity activity;
	public final java.lang.String name;
	public final java.lang.String path;
	public final FileBrowserDialog item;
	public final android.view.View view;

	public ExportTask(int type, java.lang.String itemId, java.lang.String itemName, FileBrowserDialog record, Activity act, android.view.View sender) {
		this.action = (byte) type;
		this.path = itemId;
		this.name = itemName;
		this.item = record;
		this.activity = act;
		this.view = sender;
	}

	@Override
	public final void run() {
		java.lang.String oldName = this.path;
		java.lang.String newName = this.name;
		boolean inProgress = PreferenceActivity.updateInProgress;
		boolean success = false;
		
		byte t=action;
		final FileBrowserDialog f=item;
		final Activity act=activity;
		final android.view.View sender=view;
		try {
			if (t == 3) 
				success = AppImpl.preferences.replace(oldName, newName, f.currentPath);
			else 
				success = AppImpl.preferences.apply(t, f.currentPath);
			// Posted only if the preference call returns, because a thrown exception skips this
			// line.
			act.runOnUiThread(new UiTask(success, f, (byte) 13));
		} finally {
			// Posted in finally, so the sender view gets its ViewEnabler even when the preference
			// call throws.
			act.runOnUiThread(new ViewEnabler(sender, (byte) 0));
		}
	}
}
