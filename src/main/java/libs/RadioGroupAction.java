package libs;

import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenbemex.activities.TextEditorActivity;
import com.fenbemex.widgets.MiEditor;

/**
 * The seek bar of the text editor's "go to" dialog: the percentage moved to becomes the char or
 * line number (as the radio group picks) shown in the dialog's text view, at least 1.
 */
public final class RadioGroupAction implements SeekBar.OnSeekBarChangeListener {
    public final RadioGroup radioGroup;
    public final MiEditor editor;

    public RadioGroupAction(RadioGroup radioGroup, MiEditor editor) {
        this.radioGroup = radioGroup;
        this.editor = editor;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        TextEditorActivity activity = (TextEditorActivity) editor.getContext();
        TransferStats info = activity.gotoInfo;
        TextView textView = (TextView) OptionDialog.findView(radioGroup, 1234);
        if (info == null || textView == null) {
            return;
        }
        activity.gotoPercent = progress;
        boolean chars = radioGroup.getCheckedRadioButtonId() == StringResourceIds.chars;
        int value = Math.round(progress * (chars ? info.totalBytes : info.width) / 100.0f);
        textView.setText(String.valueOf(Math.max(1, value)));
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
