package libs;

import java.io.IOException;

/**
 * An MP4 "full box": a box whose payload starts with a version byte and three bytes of flags.
 */
public class BaseStream extends AtomHeader {
    /** The box's version. */
    public final int version;
    /** The box's three bytes of flags. */
    public final byte[] flags;

    /** Reads the version and flags of the box whose header has just been read. */
    public BaseStream(ByteReader2 reader, AtomHeader header) throws IOException {
        super(header);
        this.version = reader.readHeader();
        this.flags = reader.readBytes(3);
    }
}
