package libs;

public abstract class DictionaryResolver implements Digestible, Iterable
{
    // Looks the key up in the dictionary and then up its chain of parent dictionaries
    public static PdfValue findValue(final PdfDict entries, final PdfKey key) {
        PdfValue value = entries.get(key);
        if (value != null) {
            return value;
        }
        value = entries.getEither(PdfKey.PARENT, PdfKey.PARENT_SHORT);
        if (value instanceof PdfDict) {
            final PdfDict parent = (PdfDict) value;
            // The search climbs only to a parent whose Type equals PARENT_TYPE. Otherwise it
            // returns null.
            if (PdfKey.PARENT_TYPE.equals(parent.get(PdfKey.TYPE))) {
                return findValue(parent, key);
            }
        }
        return null;
    }
}
