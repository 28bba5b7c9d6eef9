package libs;

import android.widget.SeekBar;
import android.widget.TextView;

import com.fenbemex.activities.CodeEditorActivity;

/**
 * The slider of the code editor's "go to" dialog: moving it picks a position as a percentage of
 * the text (by chars or by lines, as the dialog's radio buttons say) and shows that position in
 * the dialog's summary.
 */
public final class GoToListener implements SeekBar.OnSeekBarChangeListener {
    public final CodeEditorActivity activity;
    public final SafeRadioGroup modeGroup;
    public final EditorView editor;

    public GoToListener(CodeEditorActivity activity, SafeRadioGroup modeGroup, EditorView editor) {
        this.activity = activity;
        this.modeGroup = modeGroup;
        this.editor = editor;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (!fromUser) {
            return;
        }
        activity.gotoPercent = progress;
        TextView summary = (TextView) OptionDialog.findView(seekBar.getRootView(), 1234);
        if (summary != null) {
            summary.setText(CodeEditorActivity.describePosition(editor, modeGroup.getCheckedRadioButtonId() == StringResourceIds.chars, progress));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
