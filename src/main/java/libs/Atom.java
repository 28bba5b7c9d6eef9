package libs;

import java.nio.ByteBuffer;

/**
 * A box (atom) of an ISO media file: its header and the content that each kind of box reads
 * and writes itself.
 */
public abstract class Atom {
    /** The box's header: its four-character type and size. */
    public AtomContext header;

    public Atom(AtomContext header) {
        this.header = header;
    }

    /** Writes the box's content, without the header. */
    public abstract void write(ByteBuffer out);

    /** The box's size in bytes as this kind of box counts it. */
    public abstract int getSize();

    /** Reads the box's content from the buffer, which holds the bytes after the header. */
    public abstract void read(ByteBuffer in);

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
        out.put(ExifWebpUtils.toLatin1Bytes(header.type), 0, 4);
        write(out);
        int size = out.position() - start;
        header.size = size;
        out.putInt(start, size);
    }
}
