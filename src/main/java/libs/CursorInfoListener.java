package libs;

import com.fenbemex.activities.CodeEditorActivity;

/**
 * Writes the cursor information of the code editor into its screen's status line, as
 * "▲Ln line:column|lines Sel lines:chars Ch offset|length".
 */
public final class CursorInfoListener {
    public final CodeEditorActivity activity;

    public CursorInfoListener(CodeEditorActivity activity) {
        this.activity = activity;
    }

    public void showInfo(int line, int column, int lineCount, int selectedLines, int selectedChars, int offset, int length) {
        if (activity.detailsView != null) {
            activity.detailsView.setText("▲Ln " + line + ":" + column + "|" + lineCount + " Sel " + selectedLines + ":"
                    + selectedChars + " Ch " + offset + "|" + length);
        }
    }
}
