package libs;

/**
 * Passes the code editor's cursor information to its screen's status line on the main thread.
 */
public final class InfoUpdateAdapter implements EditorInfoBar {
    /**
     * The {@link InfoListener2} that shows the information.
     */
    public final java.lang.Object listener;
    public final byte kind;

    public InfoUpdateAdapter(InfoListener2 listener, byte kind) {
        this.listener = listener;
        this.kind = kind;
    }

    @Override
    public void scheduleUpdate(int line, int column, int lineCount, int selectedLines, int selectedChars, int offset, int length) {
        InfoListener2 target = (InfoListener2) listener;
        AppContext.getHandler().post(() -> target.showInfo(line, column, lineCount, selectedLines, selectedChars, offset, length));
    }
}
