package libs;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * A master element of a Matroska (EBML) file with the elements it holds. Its schema (a
 * TaggedMapSet) gives each child id a value type: 1 master, 2 and 3 unsigned integer, 4 float,
 * 6 string, 7 and 8 binary; children the schema does not know are skipped. Lookups by id give
 * the first child with that id.
 */
public class AtomReader extends BerElement {

    /** The value type of master elements. */
    public static final int TYPE_MASTER = 1;

    /** The schema of this element's children. */
    public final TaggedMapSet schema;

    /** The children, in file order. */
    public final ArrayList<BerElement> children = new ArrayList<>();

    public AtomReader(long offset, int tagNumber, TaggedMapSet schema) {
        super(offset, TYPE_MASTER, tagNumber);
        this.schema = schema;
    }

    /**
     * A UTF-8 string element.
     */
    public static final class Text extends BerElement {
        public String value;

        public Text(long offset, int tagClass, int tagNumber) {
            super(offset, tagClass, tagNumber);
        }

        @Override
        public boolean decodeFrom(ReflectiveFileAccess access) throws UnsupportedEncodingException, ReadOnlyFsException {
            super.decodeFrom(access);
            byte[] data = new byte[(int) this.length];
            access.readFully(data);
            int end = data.length;
            // Strings may be padded with zero bytes.
            while (end > 0 && data[end - 1] == 0) {
                end--;
            }
            this.value = new String(data, 0, end, "UTF-8");
            return true;
        }
    }

    /**
     * Reads the element's size, then its children up to its end.
     */
    @Override
    public boolean decodeFrom(ReflectiveFileAccess access) throws UnsupportedEncodingException, ReadOnlyFsException {
        super.decodeFrom(access);
        long end = access.getFilePointer() + this.length;
        while (access.getFilePointer() < end) {
            long position = access.getFilePointer();
            int id = readLength(access, false);
            IntPair spec = this.schema.children.get(id);
            BerElement child;
            int type = spec == null ? 0 : spec.first;
            switch (type) {
                case TYPE_MASTER:
                    child = new AtomReader(position, id, (TaggedMapSet) spec);
                    break;
                case 2:
                case 3:
                    child = new NumberElement(position, type, id);
                    break;
                case 4:
                    child = new FloatRecord(position, type, id);
                    break;
                case 6:
                    child = new Text(position, type, id);
                    break;
                case 7:
                case 8:
                    child = new AtomRange(position, type, id);
                    break;
                default: {
                    // Unknown to the schema: skipped by its size, read as a located element.
                    new AtomRange(position, type, id).decodeFrom(access);
                    continue;
                }
            }
            child.decodeFrom(access);
            this.children.add(child);
        }
        access.seek(end);
        return true;
    }

    /** The first child with the id, or null. */
    public BerElement getElement(int id) {
        for (BerElement child : this.children) {
            if (child.tagNumber == id) {
                return child;
            }
        }
        return null;
    }

    /** Other name of getElement. */
    public BerElement findElement(int id) { return getElement(id); }

    /** The value of the unsigned integer child with the id, or 0 when there is none. */
    public int getInt(int id) {
        BerElement child = getElement(id);
        return child instanceof UIntElement ? ((UIntElement) child).value : 0;
    }

    /** Other name of getInt. */
    public int readInt(int id) { return getInt(id); }

    /** The value of the string child with the id, or "" when there is none. */
    public String getString(int id) {
        BerElement child = getElement(id);
        return child instanceof Text ? ((Text) child).value : "";
    }

    /** Other name of getString. */
    public String readString(int id) { return getString(id); }
}
