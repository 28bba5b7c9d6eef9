package libs;

/**
 * One cell of a spreadsheet row: the text stored in the sheet and, for a cell that refers to
 * the shared string table, the string it refers to.
 */
public final class CellEntry {

    /** The text as the sheet stores it; for a shared string, its index. */
    public final java.lang.String text;

    /** The shared string the cell refers to, or null. */
    public final java.lang.String value;

    public CellEntry(java.lang.String text, java.lang.String value) {
        this.text = text;
        this.value = value;
    }

    /** What the cell shows: the shared string when there is one, else the stored text. */
    @Override
    public final java.lang.String toString() {
        return value != null ? value : text;
    }
}
