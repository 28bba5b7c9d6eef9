package libs;

public abstract class DictionaryResolver implements Digestible, Iterable
{
    // Looks the key up in the dictionary and then up its chain of parent dictionaries
    public static PdfObject findValue(final PdfDictionary entries, final PdfName key) {
        PdfObject value = entries.get(key);
        if (value != null) {
            return value;
        }
        value = entries.getEither(PdfName.PARENT, PdfName.PARENT_SHORT);
        if (value instanceof PdfDictionary) {
            final PdfDictionary parent = (PdfDictionary) value;
            // The search climbs only to a parent whose Type equals PARENT_TYPE. Otherwise it
            // returns null.
            if (PdfName.PAGES.equals(parent.get(PdfName.TYPE))) {
                return findValue(parent, key);
            }
        }
        return null;
    }
}
