package libs;

import android.widget.SeekBar;
import android.widget.TextView;

/**
 * The seek bar of an editor's font size dialog (kinds 0 code editor, 1 text editor): the size
 * moved to shows in the dialog's font size label, at least 1.
 */
public final class FontSizeWatcher implements SeekBar.OnSeekBarChangeListener {
    public final byte kind;

    public FontSizeWatcher(byte kind) {
        this.kind = kind;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        TextView label = (TextView) OptionDialog.findView(seekBar, StringResourceIds.font_size);
        if (label != null) {
            label.setText(String.valueOf(Math.max(1, progress)));
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
