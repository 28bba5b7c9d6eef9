package libs;

import java.util.Locale;

/**
 * A string of a compiled XML file, by its index in the file's string pool.
 */
public final class ReferenceValue extends ResEntry {
    public final ActionBridge stringTable;

    public ReferenceValue(int index, ActionBridge stringTable) {
        super(index);
        this.stringTable = stringTable;
    }

    /** The string, or "" when the index is outside the pool. */
    @Override
    public String format(FormatContext context, Locale locale) {
        String text = stringTable.getString(value);
        return text == null ? "" : text;
    }
}
