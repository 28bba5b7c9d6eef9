package libs;

import android.util.TypedValue;
import android.view.View;

import com.fenbemex.activities.CodeEditorActivity;
import com.fenbemex.widgets.MiSeekBar;

/**
 * OK of the code editor's font size dialog (kind 2): the size on the seek bar, in scaled pixels,
 * goes to the editor and into the settings.
 */
public final class CodeEditorClickHandler implements View.OnClickListener {
    public final CodeEditorActivity activity;
    public final byte kind;

    public CodeEditorClickHandler(CodeEditorActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        MiSeekBar seekBar = (MiSeekBar) OptionDialog.findView(view, StringResourceIds.enter_key);
        EditorView editor = activity.currentEditor;
        if (seekBar == null || editor == null) {
            return;
        }
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, Math.max(1, seekBar.getProgress()), ScreenUtil.getDisplayMetrics());
        editor.setTextSize(px);
        activity.persistSettings(editor, null);
    }
}
