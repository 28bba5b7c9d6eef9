package libs;

import com.fenbemex.widgets.MiEditText;

import java.util.Collection;

/**
 * Puts what was chosen in a file browser into an input field. Kind 0 adds the chosen files to
 * the field's list, one path a line; other kinds replace the field's text with the chosen path.
 */
public final class EditorTarget implements Action3 {

    public final MiEditText editor;
    public final byte kind;

    public EditorTarget(MiEditText editor, byte kind) {
        this.editor = editor;
        this.kind = kind;
    }

    @Override
    public final boolean execute(java.lang.Object... args) {
        StringBuilder chosen = new StringBuilder();
        for (java.lang.Object arg : args) {
            if (arg instanceof Collection) {
                for (java.lang.Object item : (Collection) arg) {
                    appendLine(chosen, item);
                }
            } else if (arg instanceof java.lang.Object[]) {
                for (java.lang.Object item : (java.lang.Object[]) arg) {
                    appendLine(chosen, item);
                }
            } else if (arg != null) {
                appendLine(chosen, arg);
            }
        }
        if (chosen.length() == 0) {
            return false;
        }
        java.lang.String current = "" + editor.getText();
        if (kind == 0 && !current.trim().isEmpty()) {
            editor.setText(current.endsWith("\n") ? current + chosen : current + "\n" + chosen);
        } else {
            editor.setText(chosen);
        }
        editor.setSelection(editor.length());
        return true;
    }

    private static void appendLine(StringBuilder out, java.lang.Object item) {
        if (out.length() > 0) {
            out.append('\n');
        }
        out.append(item instanceof FileInfo ? ((FileInfo) item).path : java.lang.String.valueOf(item));
    }
}
