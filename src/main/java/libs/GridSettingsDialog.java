package libs;

/**
 * What the grid settings dialog was opened with and what the user chose in it; GridSettingsTask
 * stores the choices that differ from the opening values.
 */
public abstract class GridSettingsDialog {

    /** The grid whose settings are edited. */
    public static GridBase gridView;
    public static int initialColumns;
    public static int columns;
    public static int initialFontSize;
    public static int fontSize;
}
