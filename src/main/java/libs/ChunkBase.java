package libs;

import java.nio.ByteBuffer;

/**
 * A base for the classes that keep two parts as first and second: a chunk of a RIFF or AIFF file
 * or a box of an MP4 file (its header first and its data second), or a holder of one object.
 */
public abstract class ChunkBase {

    /** The header of a chunk or box, or the object held. */
    public Object first;

    /** The data of a chunk or box. */
    public Object second;

    protected ChunkBase() {
    }

    protected ChunkBase(Object first) {
        this.first = first;
    }

    /**
     * A chunk: its header first and its data second.
     */
    protected ChunkBase(ByteBuffer data, FrameHeader header) {
        this.first = header;
        this.second = data;
    }

    /** The bytes of the Ogg packet held as {@link #first}. */
    public byte[] toBytes() {
        return ((Packet) first).data;
    }
}
