package libs;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * A box that holds other boxes (a node box): its content is the child boxes, each with its own
 * header, made by {@link #boxFactory} as they are read.
 */
public class BaseSettingsHelper extends BaseBox {
    /** The child boxes in file order. */
    public final ArrayList entries = new ArrayList();
    /** Makes the child boxes by type as they are read. */
    public BoxFactory boxFactory = BoxFactory.DEFAULTS;

    public BaseSettingsHelper(AtomContext header) {
        super(header);
    }

    /** Writes each child box with its header. */
    @Override
    public void write(ByteBuffer out) {
        for (Object entry : entries) {
            ((Atom) entry).writeBox(out);
        }
    }

    /** The 8-byte header plus the sizes of the child boxes. */
    @Override
    public int getSize() {
        int size = 8;
        for (Object entry : entries) {
            size += ((Atom) entry).getSize();
        }
        return size;
    }

    /** Reads child boxes until fewer bytes than a header are left or a box runs past the end. */
    @Override
    public void read(ByteBuffer in) {
        while (in.remaining() >= 8) {
            int start = in.position();
            long size = in.getInt() & 0xFFFFFFFFL;
            byte[] type = new byte[4];
            in.get(type);
            if (size == 1L) {
                size = in.getLong();
            } else if (size == 0L) {
                size = in.limit() - start;
            }
            int headerLength = in.position() - start;
            if (size < headerLength || size - headerLength > in.remaining()) {
                break;
            }
            AtomContext childHeader = AtomContext.create(size, new String(type, StandardCharsets.ISO_8859_1));
            ByteBuffer body = in.slice();
            ((Buffer) body).limit((int) (size - headerLength));
            Atom child = boxFactory.newBox(childHeader);
            child.read(body);
            entries.add(child);
            ((Buffer) in).position(start + (int) size);
        }
    }
}
