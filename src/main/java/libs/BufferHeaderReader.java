/*
 * Reads a big-endian block from a ByteBuffer and keeps its bitrate and channel count. The
 * constructor skips four bytes, then checks tag bytes 3, 4 and 5 in that order, and each section
 * that matches begins with a header consumed by readHeader. The static tables map numeric IDs to
 * StreamType and AudioKind constants and are filled once, when the class loads.
 */
package libs;

import android.util.SparseArray;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.logging.Logger;

public final class BufferHeaderReader extends ChunkBase {
    public static final SparseArray typesById = new SparseArray<>();
    public static final SparseArray kindsById = new SparseArray<>();
    public int bitrate;
    public int channels;

    static {
        StreamType[] values = StreamType.values();
        for (StreamType streamType : values) {
            typesById.put(streamType.ID, streamType);
        }
        AudioKind[] values2 = AudioKind.values();
        for (AudioKind audioKind : values2) {
            kindsById.put(audioKind.ID, audioKind);
        }
    }

    public BufferHeaderReader(ChunkHeader header, ByteBuffer byteBuffer) {
        this.first = header;
        byteBuffer.order(ByteOrder.BIG_ENDIAN);
        ((Buffer) byteBuffer).position(byteBuffer.position() + 4);
        // Each tag byte is consumed whether or not it matches, so when a section is missing, the
        // next check reads the byte after that tag.
        if (byteBuffer.get() == 3) {
            readHeader(byteBuffer);
            ((Buffer) byteBuffer).position(byteBuffer.position() + 3);
        }
        if (byteBuffer.get() == 4) {
            readHeader(byteBuffer);
            StreamType streamType = (StreamType) typesById.get(byteBuffer.get());
            ((Buffer) byteBuffer).position(byteBuffer.position() + 4);
            byteBuffer.getInt();
            // Bitrate is the second int after the four skipped bytes, and the int before it is
            // read and dropped.
            bitrate = byteBuffer.getInt();
        }
        if (byteBuffer.get() == 5) {
            readHeader(byteBuffer);
            // The shift keeps the upper five bits as the kind ID, so 0x10 gives 2; get() is
            // signed, so a byte of 0x80 or more gives a negative ID.
            int kindId = byteBuffer.get() >> 3;
            AudioKind audioKind = (AudioKind) kindsById.get(kindId);
            // The top bit belongs to the preceding field
            channels = (byteBuffer.get() & 0x7f) >> 3;
        }
    }

    /**
     * Reads one byte, and when it is 128, 129 or 254 also skips the next three, so the header is
     * either one or four bytes long.
     */
    public static void readHeader(ByteBuffer byteBuffer) {
        int i = byteBuffer.get() & 255;
        if (i != 128 && i != 129 && i != 254) {
            Logger logger = ByteDecoder.logger;
        } else {
            byteBuffer.get();
            byteBuffer.get();
            byteBuffer.get();
        }
        Logger logger = ByteDecoder.logger;
    }
}
