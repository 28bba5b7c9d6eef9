/*
 * Click handler that shows a TaskScheduler confirm dialog for a fixed activity and editor; the
 * clicked view is never read.
 */
package libs;

import android.app.Activity;

import com.fenbemex.widgets.MiEditText;

public final class ClickListenerTarget implements android.view.View.OnClickListener
{
	public final Activity activity;
	public final MiEditText editor;
	public final byte mode;

	public ClickListenerTarget(Activity activity, MiEditText editText, byte mode)
	{
		this.mode = mode;
		this.activity = activity;
		this.editor = editText;
	}

	@Override
	public final void onClick(android.view.View v)
	{
		// Mode 0 pairs EditorTarget type 1 with StringResourceIds.to; any other mode uses type 0
		// and StringResourceIds.files, inverting the three boolean flags.
		switch (mode)
		{
			case 0:
			{
				EditorTarget editorTarget = new EditorTarget(editor, (byte) 1);
				TaskScheduler.showConfirmDialog(activity, editorTarget, true, false, StringResourceIds.to, false, "");
				break;
			}
			default:
			{
				EditorTarget editorTarget = new EditorTarget(editor, (byte) 0);
				TaskScheduler.showConfirmDialog(activity, editorTarget, false, true, StringResourceIds.files, true, "");
				break;
			}
		}
	}
}
