package libs;

import android.util.TypedValue;
import android.widget.ProgressBar;

import com.fenbemex.activities.CodeEditorActivity;
import com.fenbemex.widgets.MiSeekBar;

import java.util.ArrayList;

public final class EditorActionListener implements android.view.View.OnClickListener {

	/**
	 * The flag determines which item this listener dealing with.
	 */
	public final byte mode;

	/**
	 * The invoking activity.
	 */
	public final CodeEditorActivity activity;

	/**
	 * Initializes a new instance of {@link EditorActionListener} by the flag determines which
	 * item this listener dealing with and the invoking activity.
	 *
	 * @param item the item flag.
	 * @param activity the invoking activity.
	 */
	public EditorActionListener(final CodeEditorActivity activity, byte item) {
		mode = item;
		this.activity = activity;
	}

	@Override
	public final void onClick(android.view.View v) {
		// Every branch drops any Throwable, so a click never lets an error escape the listener.
		switch (mode) {
		case 0:
			try {
				EditorView view = activity.currentEditor;
				activity.onEditorAction(view);
			} catch (Throwable e) {
			}
			break;
		case 1:
			final EditorView editor = activity.currentEditor;
			if (editor != null) {
				try {
					// Flips insert/overwrite and shows the matching label. Nothing happens when no
					// editor is open.
					editor.getProps().insertMode = !activity.currentEditor.getProps().insertMode;
					activity.insOvrView.setText(activity.currentEditor.getProps().insertMode ? "▲INS" : "▲OVR");
				} catch (Throwable e) {
				}
			}
			break;
		case 2:
			try {
				ProgressBar seekBar = (MiSeekBar) OptionDialog.findView(v, StringResourceIds.enter_key);

				EditorView view = activity.currentEditor;

				int fontSize = seekBar.getProgress();
				// Unit 2 is scaled pixels. Progress 14 with a scale factor of 2 gives 28 px,
				// truncated to int.
				int newSize = (int) TypedValue.applyDimension(2, fontSize, Dimens.getDisplayMetrics());

				view.setTextSize(newSize);
				activity.refreshEditor(view, null);
			} catch (Throwable e) {
			}
			break;
		default:
			try {
				EditorView editorView = activity.currentEditor;

				// When the editor has unsaved changes, no current charset is passed to mark in the
				// list.
				ArrayList buildCharsetItems = CharsetEntry.buildCharsetItems(editorView.dirty ? null : editorView.charset,
				    true);

				ListAlertDialog alert = new ListAlertDialog(activity, ResHelper.getString(StringResourceIds.charset), null);
				alert.setItems(buildCharsetItems, new EditorDialogListener(activity, buildCharsetItems, editorView, (byte) 1), false);
				alert.setFilterable(false);
				alert.show();
			} catch (Throwable e) {
			}
			break;
		}
	}
}
