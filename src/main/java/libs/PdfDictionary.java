package libs;

import java.io.IOException;
import java.util.LinkedHashMap;

/**
 * A PDF dictionary: names mapped to objects, in the order they were put. A value that is a
 * reference ({@link PdfRefWrapper}) is resolved to its target by {@link #get}; {@link #getRaw}
 * gives it as it is.
 */
public class PdfDictionary extends PdfObject {
    /** The entries; a PdfName key to a PdfObject value (raw, as the writer walks it). */
    public final LinkedHashMap items = new LinkedHashMap();

    /** The value under the name, references resolved; null when absent or a null reference. */
    public PdfObject get(PdfName name) {
        PdfObject value = (PdfObject) items.get(name);
        if (value instanceof PdfRefWrapper) {
            value = ((PdfRefWrapper) value).target;
        }
        return value instanceof CosNull ? null : value;
    }

    /** The value under the first name, or under the second (an abbreviation) when absent. */
    public PdfObject getEither(PdfName name, PdfName shortName) {
        PdfObject value = get(name);
        return value != null ? value : get(shortName);
    }

    /** The same as {@link #get}. */
    public PdfObject getObject(PdfName name) {
        return get(name);
    }

    /** The value under the name as stored, a reference left unresolved. */
    public PdfObject getRaw(PdfName name) {
        return (PdfObject) items.get(name);
    }

    /** The dictionary under the name, or null when there is none. */
    public PdfDictionary getDictionary(PdfName name) {
        PdfObject value = get(name);
        return value instanceof PdfDictionary ? (PdfDictionary) value : null;
    }

    /** The text under the name (a string decoded, a name's text), or null. */
    public String getString(PdfName name) {
        PdfObject value = get(name);
        if (value instanceof PdfString) {
            return ((PdfString) value).decodeText();
        }
        if (value instanceof PdfName) {
            return ((PdfName) value).value;
        }
        return null;
    }

    /**
     * The integer under the first name, else under the second (when not null), else def.
     */
    public int getInt(PdfName name, PdfName second, int def) {
        PdfObject value = get(name);
        if (value == null && second != null) {
            value = get(second);
        }
        return value instanceof PdfNumber ? ((PdfNumber) value).intValue() : def;
    }

    /** Puts the object under the name; a null object removes the entry. */
    public void put(PdfName name, PdfObject value) {
        if (value == null) {
            items.remove(name);
        } else {
            items.put(name, value);
        }
    }

    /** Puts an integer under the name. */
    public void setInt(PdfName name, int value) {
        put(name, CosInteger.valueOf(value));
    }

    /** Puts an integer under the name. */
    public void putNumber(PdfName name, long value) {
        put(name, CosInteger.valueOf(value));
    }

    /** Removes the entry under the name. */
    public void remove(PdfName name) {
        items.remove(name);
    }

    @Override
    public Object accept(PdfWriter writer) throws IOException {
        writer.writeDictionary(this);
        return null;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("COSDictionary{");
        for (Object o : items.entrySet()) {
            java.util.Map.Entry e = (java.util.Map.Entry) o;
            sb.append(e.getKey()).append(':').append(e.getValue()).append(';');
        }
        return sb.append('}').toString();
    }
}
