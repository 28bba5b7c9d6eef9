package libs;

/**
 * The colour picker of the code editor's "insert colour" (kind 5): the colour chosen replaces the
 * selection as #RRGGBB, or #AARRGGBB when it is not opaque.
 */
public final class ItemMoveListener implements Action3 {
    public final EditorView editor;
    public final byte kind;

    public ItemMoveListener(EditorView editor, byte kind) {
        this.editor = editor;
        this.kind = kind;
    }

    @Override
    public final boolean execute(Object... args) {
        int color = (Integer) args[0];
        String text = (color >>> 24) == 0xFF ? String.format("#%06X", color & 0xFFFFFF) : String.format("#%08X", color);
        int start = Math.min(editor.getSelectionStart(), editor.getSelectionEnd());
        int end = Math.max(editor.getSelectionStart(), editor.getSelectionEnd());
        editor.replaceRange(start, end, text);
        return true;
    }
}
