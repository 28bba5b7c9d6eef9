package libs;

/**
 * The settings a CSV reader works by: the quote, escape, comment and delimiter characters and how
 * empty lines and spaces around values are treated. A null character is switched off.
 */
public final class CsvFormat {
    /** Character that encloses a quoted value. */
    public char quoteChar;
    /** Character that escapes the next one, or null for none. */
    public Character escapeChar;
    /** Character that starts a comment line, or null for none. */
    public Character commentMarker;
    /** Character that separates values, or null for none. */
    public Character delimiter;
    /** Whether empty lines are skipped. */
    public boolean ignoreEmptyLines;
    /** Whether spaces around values are dropped. */
    public boolean ignoreSurroundingSpaces;
}
