package libs;

import android.app.Activity;
import android.content.DialogInterface;

import com.fenbemex.AppImpl;
import com.fenbemex.activities.BrowseActivity;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Acts on a dialog's target when the dialog closes. Mode picks the target type (mode 3 tells a
 * DismissCallback). The shared enabled
 * flag is read at dismissal, so clearing it after the dialog is shown cancels the action.
 */
public final class DismissHandler implements DialogInterface.OnDismissListener {
    public final byte mode;
	public final boolean confirmed;
	public final Object target;
	public final AtomicBoolean enabled;
	/** Mode 3: the type of the tasks the closed dialog offered. */
	public final int taskType;

	/** Mode 3: tells callback (may be null) that the dialog for tasks of taskType closed. */
	public DismissHandler(int taskType, DismissCallback callback) {
		mode = 3;
		this.taskType = taskType;
		this.target = callback;
		this.enabled = null;
		this.confirmed = false;
	}

	public DismissHandler(BookmarksDrawer target, AtomicBoolean enabled, boolean confirmed) {
		mode = 2;
		this.taskType = 0;
		this.target = target;
		this.enabled = enabled;
		this.confirmed = confirmed;
	}

	/**
	 * mode must be 0 or 1 here. Any other value reaches the default branch, which casts the
	 * Activity to BookmarksDrawer and throws ClassCastException.
	 */
	public DismissHandler(AtomicBoolean enabled, Activity target, boolean confirmed, byte mode) {
		this.mode = mode;
		this.taskType = 0;
		this.enabled = enabled;
		this.target = target;
		this.confirmed = confirmed;
	}

	@Override
	public final void onDismiss(DialogInterface di) {
            final boolean confirmed = this.confirmed;
            final AtomicBoolean enabled = this.enabled;
            final Object target = this.target;
		switch (this.mode) {
			case 0: {
                final Activity activity = (Activity) target;
                if (enabled.get()) {
                    ActivityActions.apply(activity, confirmed);
                }
				return;
			}
			// Same handling as mode 0.
			case 1: {
                final Activity activity = (Activity) target;
                if (enabled.get()) {
                    ActivityActions.apply(activity, confirmed);
                }
				return;
			}
			case 3: {
				if (target != null) {
					((DismissCallback) target).onDismiss(taskType);
				}
				return;
			}
			default: {
                final BookmarksDrawer obj = (BookmarksDrawer) target;
                final BrowseActivity browseActivity = obj.activity;
                if (enabled.get()) {
                    final FileGridView gridView = browseActivity.getCurrentGrid();
                    // A changed setting needs the heavier reload, otherwise only the grid is refreshed
                    if (AppImpl.preferences.getFlag() != confirmed) {
                        DialogHolder.runTask(browseActivity, true, true, new ActionTask(obj, true, gridView));
                        return;
                    }
                    obj.refresh(gridView);
                    return;
                }
				return;
			}
		}
	}
}
