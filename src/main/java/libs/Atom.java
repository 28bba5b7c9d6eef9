package libs;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * A box (atom) of an ISO media file: its header and its content. Each kind of box reads and
 * writes its content itself; a box that does not keeps the content's bytes as they are.
 */
public abstract class Atom {
    /** The box's header: its four-character type and size. */
    public AtomContext header;

    public Atom(AtomContext header) {
        this.header = header;
    }

    /** The content as read, for a box that does not take it apart (empty until read). */
    public byte[] content = new byte[0];

    /** Writes the box's content, without the header: here the bytes kept by read. */
    public void write(ByteBuffer out) {
        out.put(content);
    }

    /** The box's size in bytes, header included: here the 8-byte header and the kept content. */
    public int getSize() {
        return 8 + content.length;
    }

    /**
     * Reads the box's content from the buffer, which holds the bytes after the header: here all
     * of them are kept as they are.
     */
    public void read(ByteBuffer in) {
        content = new byte[in.remaining()];
        in.get(content);
    }

    /** Reads the box's content from the buffer. */
    public void parse(ByteBuffer in) {
        read(in);
    }

    /**
     * Writes the whole box: an 8-byte header (size and type) and then the content, with the
     * size set from the bytes the content took.
     */
    public void writeBox(ByteBuffer out) {
        int start = out.position();
        out.putInt(0);
        out.put(header.type.getBytes(StandardCharsets.ISO_8859_1), 0, 4);
        write(out);
        int size = out.position() - start;
        header.size = size;
        out.putInt(start, size);
    }
}
