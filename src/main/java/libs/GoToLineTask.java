package libs;

/**
 * Moves the editor's caret to what the go-to dialog asked for: a character offset when the
 * "chars" mode is checked, otherwise the start of a line counted from 1.
 */
public final class GoToLineTask implements Runnable {
    public final SafeRadioGroup modeGroup;
    public final EditorView editor;
    public final int target;
    public final byte kind;

    public GoToLineTask(SafeRadioGroup modeGroup, EditorView editor, int target, byte kind) {
        this.modeGroup = modeGroup;
        this.editor = editor;
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        int offset;
        if (modeGroup.getCheckedRadioButtonId() == StringResourceIds.chars) {
            offset = target;
        } else {
            // Lines are typed from 1; the layout counts from 0.
            int line = Math.max(0, Math.min(target - 1, editor.getLineCount()));
            offset = editor.layout.getLineStart(line);
        }
        offset = Math.max(0, offset);
        editor.selectRange(offset, offset);
        editor.invalidate();
    }
}
