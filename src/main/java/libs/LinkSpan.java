/*
 * Makes a span of editor text act as a link: a click opens the span's text as a URL through a VIEW
 * intent, and drawing picks colours from the pressed flag.
 */
package libs;

import android.content.Intent;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.fenbemex.activities.TextEditorActivity;

public final class LinkSpan extends ClickableSpan
{

	public final TextEditorActivity activity;

	/**
	 * Not assigned in this class; updateDrawState reads it to choose pressed or normal colours.
	 */
	public boolean pressed;

	public final int normalColor;

	public final int pressedColor;

	public final int pressedBackground;

	public LinkSpan(TextEditorActivity editor, int normal, int pressedFg, int pressedBg)
	{
		super();
		activity = editor;
		normalColor = normal;
		pressedColor = pressedFg;
		pressedBackground = pressedBg;
	}

	@Override
	public final void onClick(android.view.View v)
	{
		TextEditorActivity editor = activity;
		TextView textView = (TextView) v;
		try
		{
			Spanned s = (Spanned) textView.getText();
			int st = s.getSpanStart(this);
			int ed = s.getSpanEnd(this);
			// A start of -1 means the span is no longer attached to the text, and empty spans are
			// skipped.
			if (st >= 0 && ed > st)
			{
				java.lang.String url = s.subSequence(st, ed).toString();
				if (!url.contains("://"))
				{
					url = "http://".concat(url);
				}
				ViewUtils.startActivity(editor, new Intent("android.intent.action.VIEW", UrlParams.parse(url)), null);
			}
		}
		catch (Throwable e)
		{
			AppLog.errorFormat("TextEditorAct", "CLICK_SPAN", StringUtils2.describe(e));
			Toaster.show(editor, StringResourceIds.not_supported, 0, false);
		}
		// Runs after both success and failure, so the span is redrawn either way.
		textView.postInvalidate();
	}

	@Override
	public final void updateDrawState(TextPaint paint)
	{
		super.updateDrawState(paint);
		paint.setColor((pressed ? pressedColor : normalColor));
		// Zero gives no background when the span is not pressed.
		paint.bgColor = (pressed ? pressedBackground : 0);
		paint.setUnderlineText(false);
	}

}
