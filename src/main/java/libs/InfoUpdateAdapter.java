package libs;

/**
 * Passes the code editor's cursor information to its screen's status line on the main thread.
 */
public final class InfoUpdateAdapter implements EditorInfoBar {
    /**
     * The {@link CursorInfoListener} that shows the information.
     */
    public final java.lang.Object listener;
    public final byte kind;

    public InfoUpdateAdapter(CursorInfoListener listener, byte kind) {
        this.listener = listener;
        this.kind = kind;
    }

    @Override
    public void scheduleUpdate(int line, int column, int lineCount, int selectedLines, int selectedChars, int offset, int length) {
        CursorInfoListener target = (CursorInfoListener) listener;
        AppContext.getHandler().post(() -> target.showInfo(line, column, lineCount, selectedLines, selectedChars, offset, length));
    }
}
