package libs;

/**
 * Work posted to a code editor page's handler. Kind 11: the page's text was read again (in another
 * charset), so the page is laid out and drawn anew.
 */
public final class ChannelTask implements Runnable {
    public final EditorView editor;
    public final byte kind;

    public ChannelTask(EditorView editor, byte kind) {
        this.editor = editor;
        this.kind = kind;
    }

    @Override
    public void run() {
        editor.requestLayout();
        editor.invalidate();
        editor.scheduleLayoutUpdate();
    }
}
