/*
 * Runnable that performs one UI action on a CodeEditorActivity, chosen by its action byte. Action
 * 0 shows a failure toast and 1 redraws the current editor. Action 2 reselects the current editor,
 * 3 enables the save button at full opacity, 4 replaces any toast with a not-exists message and 5
 * reloads text. Any other value recomputes the tab column count.
 */
package libs;

import com.fenbemex.activities.CodeEditorActivity;

public final class CodeEditorTask implements Runnable {

	public final byte action;
	public final CodeEditorActivity activity;

	public CodeEditorTask(final CodeEditorActivity activity, final byte action) {
		this.action = action;
		this.activity = activity;
	}

	@Override
	public final void run() {
		final CodeEditorActivity activity = this.activity;
		switch (this.action) {
			case 0:
				Toaster.show(activity, StringResourceIds.failed, 0, false);
				return;

			case 1:
				final EditorView editorView = activity.currentEditor;
				if (editorView != null) {
					editorView.invalidateAll();
					return;
				}

				return;
			case 2:
				activity.selectEditor(activity.currentEditor, true);
				return;

			case 3:
				activity.saveButton.setEnabled(true);
				activity.saveButton.getDrawable().setAlpha(255);
				return;

			case 4:
				Toaster.cancel();
				Toaster.show(activity, StringResourceIds.not_exists, 0, false);
				return;

			case 5:
				activity.loadTextAsync(activity.currentEditor);
				return;

			default:
				try {
					final CodeTabAdapter call = activity.getTabAdapter();
					int getBestColumnsCnt;
					// Two columns are used only in landscape with multi-column on and more than
					// one view. For example, portrait with three views gives one column.
					if (call.activity.landscape && call.activity.multiColumn && call.views.size() > 1) {
						getBestColumnsCnt = 2;
					} else {
						getBestColumnsCnt = 1;
					}
					// Listeners are notified only when the column count actually changes.
					if (getBestColumnsCnt != call.columns) {
						call.columns = getBestColumnsCnt;
						call.notifyColumnsChanged();
					}
				} catch (Throwable t) {
					// Any failure in the column update is logged as a warning and not rethrown.
					AppLog.warn("CodeEditorAct", "U", StringUtils2.stackTraceOf(t));
				}

		}
	}
}
