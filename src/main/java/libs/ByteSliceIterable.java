package libs;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * A resident attribute list (type 0x20): hands out the record offsets of its entries, each
 * entry's length being the 16-bit value 4 bytes into it.
 */
public final class ByteSliceIterable extends BaseNode implements Iterable {
    public ByteSliceIterable(NodeContext context, int offset) {
        super(context, offset);
    }

    @Override
    public Iterator iterator() {
        final int end = getValueOffset() + getValueLength();
        return new Iterator() {
            int position = getValueOffset();

            @Override
            public boolean hasNext() {
                return this.position + 8 <= end && ByteSliceIterable.this.context.readShort(this.position + 4) > 0;
            }

            @Override
            public Object next() {
                if (!hasNext()) {
                    throw new NoSuchElementException();
                }
                int entry = this.position;
                this.position += ByteSliceIterable.this.context.readShort(entry + 4);
                return entry;
            }
        };
    }
}
