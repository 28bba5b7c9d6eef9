package libs;

import android.widget.CheckBox;
import android.widget.TextView;

/**
 * The permission part of a chmod dialog: nine check boxes (read, write and execute for owner,
 * group and others, in that order) and two texts that show the mode they give, symbolic
 * ("rwxr-x---") and octal. A check box change rewrites both texts when the mode changed.
 */
public final class ChmodDialog {
    /** The letters of the nine bits, in the order of {@link #boxes}. */
    public static final String BITS = "rwxrwxrwx";

    public final CheckBox[] boxes;
    public final TextView modeText;
    public final TextView octalText;
    /** The mode the texts show now. */
    public String lastMode;

    public ChmodDialog(CheckBox[] boxes, TextView modeText, TextView octalText) {
        this.boxes = boxes;
        this.modeText = modeText;
        this.octalText = octalText;
        this.lastMode = getMode();
    }

    /** The symbolic mode of the boxes: a letter for each checked box, '-' for the others. */
    public String getMode() {
        StringBuilder mode = new StringBuilder(BITS.length());
        for (int i = 0; i < BITS.length(); i++) {
            CheckBox box = i < boxes.length ? boxes[i] : null;
            mode.append(box != null && box.isChecked() ? BITS.charAt(i) : '-');
        }
        return mode.toString();
    }
}
