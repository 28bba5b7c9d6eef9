package libs;

import com.fenbemex.activities.CodeEditorActivity;

/**
 * Shows the code editor's cursor and selection figures in its details bar once they stop
 * changing: callers store the latest figures here and post this again, so only the last set is
 * shown.
 */
public final class DelayedInfoUpdate implements Runnable {
    public final CodeEditorActivity owner;

    /** The cursor's line and column. */
    public int div1, mul1;
    /** The number of lines. */
    public int duration;
    /** The selected lines and characters. */
    public int fs, div;
    /** The cursor's offset and the text's length. */
    public int fDiv, mul;

    public DelayedInfoUpdate(CodeEditorActivity owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.dragListener.showInfo(div1, mul1, duration, fs, div, fDiv, mul);
    }
}
