/*
 * On a radio change, resets the seek bar to the activity's gotoPercent and shows that percentage
 * turned into a count. The count is of totalBytes when the checked id is the chars resource,
 * otherwise of width. Any exception is swallowed, so a failed update leaves the views as they
 * were.
 */
package libs;

import android.widget.RadioGroup;
import android.widget.TextView;

import com.fenbemex.activities.TextEditorActivity;
import com.fenbemex.widgets.MiSeekBar;

public final class TextSizeListener implements RadioGroup.OnCheckedChangeListener {
    public final TextEditorActivity activity;

    public TextSizeListener(TextEditorActivity textEditorActivity) {
        this.activity = textEditorActivity;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int i) {
        try {
            // Both views are found inside the radio group; if either is missing, the count text is
            // not updated.
            MiSeekBar miSeekBar = (MiSeekBar) OptionDialog.findView(radioGroup, StringResourceIds.enter_key);
            if (miSeekBar != null) {
                miSeekBar.setProgress(this.activity.gotoPercent);
                TextView textView = (TextView) OptionDialog.findView(radioGroup, 1234);
                if (textView != null) {
                    int chars = StringResourceIds.chars;
                    int i2 = this.activity.gotoPercent;
                    TransferStats b = this.activity.gotoInfo;
                    // Example: gotoPercent 25 with totalBytes 1000 gives round(250.0), so 250. The
                    // max below raises 0 to 1, so the field never shows less than 1.
                    int round = i == chars ? Math.round(i2 * b.totalBytes / 100.0f) : Math.round(i2 * b.width / 100.0f);
                    textView.setText(java.lang.String.valueOf((int) Math.max(1.0f, (float) round)));
                }
            }
        } catch (Exception e) {
        }
    }
}
