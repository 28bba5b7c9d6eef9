package libs;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * An EBML master element: one that holds other elements.
 */
public class ParentBlock extends EbmlElement {
    /** The child elements, in file order. */
    public final ArrayList<EbmlElement> children = new ArrayList<>();

    public ParentBlock(byte[] id) {
        super(id);
    }

    /** A new, empty master element of the kind. */
    public static ParentBlock create(ElementType type) {
        ParentBlock block = new ParentBlock(type.id);
        block.type = type;
        return block;
    }

    public void addChild(EbmlElement child) {
        children.add(child);
    }

    /** Other name of {@link #addChild}. */
    public void add(EbmlElement child) { addChild(child); }

    /** The element encoded: id, size field and its children encoded one after another. */
    @Override
    public ByteBuffer toByteBuffer() {
        ArrayList<ByteBuffer> parts = new ArrayList<>();
        int dataSize = 0;
        for (EbmlElement child : children) {
            ByteBuffer part = child.toByteBuffer();
            parts.add(part);
            dataSize += part.remaining();
        }
        byte[] sizeBytes = encodeVint(dataSize, vintLength(dataSize));
        ByteBuffer out = ByteBuffer.allocate(id.length + sizeBytes.length + dataSize);
        out.put(id).put(sizeBytes);
        for (ByteBuffer part : parts) {
            out.put(part);
        }
        out.flip();
        return out;
    }
}
