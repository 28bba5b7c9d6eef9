/*
 * Builds a message dialog with a title and an optional styled body. It also offers static helpers
 * that let another thread show an input or yes/no dialog on the UI thread and wait for the answer.
 * Each helper posts a task carrying a fresh FormatContext through runOnUiThread, then reads the
 * answer from that context's awaitResult. Both helpers are static synchronized, so they share the
 * class lock and callers are served one at a time. The reload flag lives on the owning activity's
 * optionState.
 */
package libs;

import android.app.Activity;
import android.content.Context;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public final class MessageDialog extends OptionDialog
{
    public MessageDialog(final Context context, final String s, final String s2, final int n) {
        super(context, true, true);
        this.setContentView(UiResourceIds.dialog_alert);
        // A positive n goes with s to setMessageTitle. Zero or less shows s through setErrorTitle.
        if (n > 0) {
            this.setMessageTitle(n, s);
        }
        else {
            this.setErrorTitle(s);
        }
        final TextView textView = (TextView)this.findViewById(ResourceIds2.message);
        if (!StringUtils2.isEmpty(s2)) {
            textView.setTypeface(SkinManager.popupFont);
            textView.setTextSize(0, ScreenUtil.titleTextSize);
            // The body aligns right when ResHelper.isRtl is set and left otherwise.
            textView.setGravity(ResHelper.isRtl ? Gravity.RIGHT : Gravity.LEFT);
            final int colorValue = SkinManager.getColorValue("TEXT_POPUP_SECONDARY", "#000000");
            final int index = s2.indexOf("\n");
            // Text from the first newline onward gets the secondary color, medium size and normal
            // alignment. For example, in "Name\nDetails" the styling covers "\nDetails" from index
            // 4. If the text starts with a newline, that newline is dropped and index stays 0, so
            // the whole text is styled.
            if (index >= 0) {
                String substring = s2;
                if (index == 0) {
                    substring = s2.substring(1);
                }
                final SpannableStringBuilder text = new SpannableStringBuilder(substring);
                // Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text typed at either edge of the
                // span does not take on its style.
                text.setSpan(new ForegroundColorSpan(colorValue), index, substring.length(), 33);
                text.setSpan(new AbsoluteSizeSpan(ScreenUtil.mediumTextSize), index, substring.length(), 33);
                text.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_NORMAL), index, substring.length(), 33);
                textView.setText(text);
            }
            else {
                textView.setText(s2);
            }
        }
        else {
            // With no message, the body view is hidden and only the title shows.
            textView.setVisibility(View.GONE);
        }
    }
    
    public static synchronized String promptInput(final Activity activity, final String s, final String s2, final int n, final int n2, final String s3, final String s4) {
        try {
            final FormatContext ku = new FormatContext();
            activity.runOnUiThread(new EditDialogTask(activity, s, s2, s3, s4, n2, n, ku));
            try {
                // A failure while waiting gives an empty string. A failure before that, while
                // building or posting the task, gives null, so the two cases return different
                // values.
                return (String)ku.awaitResult();
            }
            catch (Throwable t) {
                AppLog.errorTagged("DLG", StringUtils2.describe(t));
                return "";
            }
        }
        catch (Throwable t2) {
            AppLog.errorTagged("GET_PASS", StringUtils2.describe(t2));
            return null;
        }
    }
    
    public static synchronized boolean confirm(final Activity activity, final String s, final String s2, final String s3, final String s4, final String s5) {
        final FormatContext ku = new FormatContext();
        activity.runOnUiThread(new BackgroundAction(activity, s, s2, s3, s4, s5, ku, (byte)0));
        try {
            // The answer is unboxed to boolean. Any throwable here, including one from a null
            // answer, is logged and read as false.
            return (boolean)ku.awaitResult();
        }
        catch (Throwable t) {
            AppLog.errorTagged("DLG", StringUtils2.describe(t));
            return false;
        }
    }
    
    @Override
    public final boolean isReloadNeeded() {
        // The flag is stored on the owning activity's optionState, so anything else reading that
        // field sees the same value.
        return this.activity.optionState;
    }
    
    @Override
    public final void setReloadNeeded(final boolean optionState) {
        this.activity.optionState = optionState;
    }

    /**
     * Puts the string resource {@code id} on the second (cancel) button and has that button run
     * {@code listener}, as {@link #setPositiveButton(int, View.OnClickListener)} does for OK.
     */
    public final void addButton(int id, View.OnClickListener listener) {
        setCancelLabelById(id);
        cancelListener = listener;
    }

    /** Same as {@link #promptInput}. */
    public static String show(final Activity activity, final String s, final String s2, final int n, final int n2, final String s3, final String s4) {
        return promptInput(activity, s, s2, n, n2, s3, s4);
    }
}
