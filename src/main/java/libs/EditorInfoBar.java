package libs;

/**
 * Told where the code editor's cursor and selection are, to show them in the status line.
 */
public interface EditorInfoBar extends Marker {

    /**
     * Shows the cursor's line and column and the line count, the selection's lines and chars, and
     * the cursor's offset and the text's length.
     */
    void scheduleUpdate(int line, int column, int lineCount, int selectedLines, int selectedChars, int offset, int length);
}
