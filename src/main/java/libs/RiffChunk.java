package libs;

import java.nio.ByteBuffer;

/**
 * A chunk of a RIFF (WAV) or AIFF file whose data has been read into a buffer, and that reads its
 * contents from it.
 */
public abstract class RiffChunk extends ChunkBase {

    protected RiffChunk(ByteBuffer data, FrameHeader header) {
        super(data, header);
    }

    /**
     * Reads the chunk's contents from its data; false when they can't be read.
     */
    public abstract boolean readFlag();
}
