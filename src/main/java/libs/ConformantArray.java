/*
 * Reads and writes a counted array of StringAttribute values whose body sits in the deferred
 * stream: inline come alignment, count and a reference, and the body holds a size, four bytes
 * reserved per element, then each element's fields.
 */
package libs;

public final class ConformantArray extends ArchiveWalker {

    public int count;
    public StringAttribute[] elements;

    @Override
    public void readFields(DataStream in) throws ReadOnlyFsException {
        in.align(4);
        count = in.readInt();
        int offset = in.readInt();
        // A zero reference means no body, leaving elements untouched.
        if (offset != 0) {
            DataStream slice = in.deferred;
            int arraySize = slice.readInt();
            int fixedOffset = slice.index;
            slice.advance(4 * arraySize);
            if (elements == null) {
                // The size is checked only when allocating; a reused elements array must have at
                // least arraySize entries.
                if (arraySize < 0 || arraySize > 0xffff) {
                    throw new ReadOnlyFsException("invalid array conformance");
                }
                elements = new StringAttribute[arraySize];
            }
            DataStream fixedPart = slice.derive(fixedOffset);
            for (int i = 0; i < arraySize; i++) {
                if (elements[i] == null) {
                    elements[i] = new StringAttribute((byte) 1);
                }
                elements[i].readFields(fixedPart);
            }
        }
    }

    @Override
    public void writeFields(DataStream out) {
        out.align(4);
        out.writeInt(count);
        out.writeReferent(elements);
        if (elements != null) {
            DataStream slice = out.deferred;
            // The body size is taken from count, so count must not exceed elements.length.
            int length = count;
            slice.writeInt(length);
            int offset = slice.index;
            slice.advance(4 * length);
            DataStream fixedPart = slice.derive(offset);
            for (int i = 0; i < length; i++) {
                elements[i].writeFields(fixedPart);
            }
        }
    }
}
