package libs;

import android.widget.SeekBar;

import com.fenbemex.activities.PreferenceActivity;

/**
 * A seek bar of the skin editor (kind 0 THUMB_ROUNDED_CORNER, 1 BACKGROUND_DIM): the percent
 * moved to goes into the activity's skin values at the index of its key, and the label row
 * shows it as "KEY n%".
 */
public final class SkinSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final PreferenceActivity activity;
    /** The id of the label row that shows the value. */
    public final int row;
    public final byte kind;

    public SkinSeekBarListener(PreferenceActivity activity, int row, byte kind) {
        this.activity = activity;
        this.row = row;
        this.kind = kind;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        String key = kind == 0 ? "THUMB_ROUNDED_CORNER" : "BACKGROUND_DIM";
        activity.skinValues.set(SkinManager.keyList.indexOf(key), String.valueOf(progress));
        activity.skinDialog.setLabelText(row, key + " " + progress + "%");
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
