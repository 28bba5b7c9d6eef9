package libs;

import android.widget.CheckBox;

/**
 * The octal entry of a chmod dialog: a typed mode such as "755" is read as octal and ticks the
 * nine permission boxes of its {@link ChmodDialog} to match.
 */
public final class NumberInputDialog {
    public final ChmodDialog chmodDialog;
    /** The mode last typed, as a number (0755 for "755"). */
    public int selectedValue;

    public NumberInputDialog(ChmodDialog chmodDialog) {
        this.chmodDialog = chmodDialog;
    }

    /**
     * Ticks each box whose bit is set in mode: the first box is 0400 (owner read), the ninth 0001
     * (others execute).
     */
    public void applyValue(int mode) {
        CheckBox[] boxes = chmodDialog.boxes;
        for (int i = 0; i < boxes.length && i < 9; i++) {
            if (boxes[i] != null) {
                boxes[i].setChecked((mode & (0400 >> i)) != 0);
            }
        }
    }
}
