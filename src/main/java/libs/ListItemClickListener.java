/*
 * Handles taps in the text editor activity's menu lists. Mode 0 switches to the page stored in the
 * tapped item. Any other mode applies the tapped option, either a global preference toggle or a
 * change repeated over every open editor, and then saves preferences. In both cases the activity's
 * lifecycleHelper is dismissed afterwards.
 */
package libs;

import android.view.View;
import android.widget.AdapterView;

import com.fenbemex.activities.TextEditorActivity;
import com.fenbemex.widgets.MiEditor;
import com.fenbemex.widgets.MiScrollView;

public final class ListItemClickListener implements AdapterView.OnItemClickListener {

	public final TextEditorActivity activity;
	public final byte mode;

	public ListItemClickListener(TextEditorActivity activity, byte mode) {
		this.mode = mode;
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView ad, View v, int pos, long id) {
		switch (mode) {
		case 0: {
			MiScrollView sv = (MiScrollView) ((ListItem) (ad.getAdapter()
					.getItem(pos))).getData(0);
			activity.selectPage(sv, false);
			break;
		}
		default: {
			try {
				ListItem item = (ListItem) (ad.getAdapter().getItem(pos));

				activity.openHome();

				switch (item.id) {
				case 4:
					break;
				case 5:
					activity.setFullScreen((activity.fullScreen = !activity.fullScreen));
					break;
				case 6:
					activity.setNoKeyboard((activity.noKeyboard = !activity.noKeyboard));
					break;
				case 8:
					activity.startWithKeyboard = !activity.startWithKeyboard;
					break;
				case 9:
					// startAtEnd and saveOffsets exclude each other: turning one on clears the
					// other, and case 11 mirrors this.
					activity.startAtEnd = !activity.startAtEnd;
					if (activity.startAtEnd)
						activity.saveOffsets = false;
					break;
				case 11:
					activity.saveOffsets = !activity.saveOffsets;
					if (activity.saveOffsets)
						activity.startAtEnd = false;
					break;
				default:
					// The target editable state is read once from the current editor, so every
					// editor ends in the same state instead of each one flipping its own.
					final boolean newEditable = item.id == 0 && !activity.currentEditor.editable;
					// apply the option to every open editor
					for (Object sv : activity.getPageAdapter().pages) {
						MiEditor ed = (MiEditor) ((MiScrollView) sv).editorView;
						switch (item.id) {
						case 1:
							// Each editor gets its own EditorTask of kind 4, posted 50 ms later on
							// the UI handler.
							activity.uiHandler.postDelayed(
									new EditorTask(activity, ed,
											(byte) 4), 50);
							break;
						case 3:
							ed.showLineNumbers = !ed.showLineNumbers;
							ed.updatePadding();
							ed.invalidate();
							break;
						case 0:
							ed.setEditable(newEditable);
							if (ed.editable)
								ed.requestFocus();
							else
								ed.clearFocus();

							if (ed.editable)
								TextEditorActivity.showIme(ed, false);

							if (!ed.editable) {
								ed.postDelayed(
										new EditorViewTask(ed,(byte) 1),
										100);
							}

							activity.refreshEditor(ed);
							break;
						}
					}
				}

				// Runs after every option in this mode, even id 4, which changes nothing; an
				// exception skips the save but not the dismiss below.
				activity.savePrefs(activity.currentEditor, null);

			} catch (Throwable th) {
			}
			break;
		}
		}
		activity.lifecycleHelper.dismiss();
	}
}
