/*
 * Opens the clicked span's link through the dialog's activity. An empty link does nothing, and any
 * Throwable raised while opening shows a short failure toast instead.
 */
package libs;

import android.text.style.URLSpan;

import com.fenbemex.activities.BaseActivity;
import com.fenbemex.activities.PreferenceActivity;

public final class UrlClickListener extends ButtonBase
{

	public UrlClickListener(BaseDialog optionDialog, int index, URLSpan span)
	{
		super((byte) 1, index);
		dialog = optionDialog;
		url = span;
	}

	@Override
	public final void onClick(android.view.View view)
	{
		final BaseActivity activity = dialog.activity;
		try
		{
			final String compressionO = url.getURL();
			if(StringUtils2.isEmpty(compressionO))
			{
				return;
			}
			PreferenceActivity.openUrl(activity, compressionO);
			return;
		}
		catch(Throwable throwable)
		{
			// Catches Throwable, so errors as well as exceptions end here rather than escaping the
			// click handler.
			Toaster.show(activity, StringResourceIds.failed, 0, false);
			return;
		}
	}

	public final BaseDialog dialog;
	public final URLSpan url;
}
