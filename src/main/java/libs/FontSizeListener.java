/*
 * Shows the current progress of a SeekBar as a number in a text view. The start-touch and
 * stop-touch callbacks do nothing. mode is stored, but every value, 1 included, falls into the
 * same default branch, so all listeners behave the same.
 */
package libs;

import android.widget.SeekBar;
import android.widget.TextView;

public final class FontSizeListener implements SeekBar.OnSeekBarChangeListener {
    /**
     * Found lazily on the first progress change by looking up StringRes.font_size from the SeekBar
     * through OptionDialog.findView. Later changes reuse the cached view.
     */
    public TextView valueLabel;
    public final byte mode;

    @Override
    public void onStartTrackingTouch(final SeekBar seekBar) {
        switch (this.mode) {
            case 1:
            default:
                break;
        }
        return;
    }

    @Override
    public void onStopTrackingTouch(final SeekBar seekBar) {
        switch (this.mode) {
            case 1:
            default:
                break;
        }
        return;
    }

    @Override
    public void onProgressChanged(final SeekBar seekBar, final int i, final boolean z) {
        switch (this.mode) {
            case 1:
            default:
                if (this.valueLabel == null) {
                    this.valueLabel = (TextView) OptionDialog.findView(seekBar, StringRes.font_size);
                }
                // The progress is written as decimal text, so 14 shows "14". Whether the change
                // came from the user (z) is ignored.
                this.valueLabel.setText(java.lang.String.valueOf(i));
                break;
        }
        return;
    }

    private final void handleStart(final SeekBar seekBar) {
    }

    private final void handleTouch(final SeekBar seekBar) {
    }

    private final void handleRelease(final SeekBar seekBar) {
    }

    private final void handleProgress(final SeekBar seekBar) {
    }

    /**
     * The byte is kept as mode, which the switches read.
     */
    public FontSizeListener(byte b) {
        super();
        mode = b;
    }
}
