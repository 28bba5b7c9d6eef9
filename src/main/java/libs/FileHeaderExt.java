/*
 * Reads and writes five int dimension fields after the fields handled by BinaryRecordBase, in one
 * fixed order shared by read and write.
 */
package libs;

import java.nio.ByteBuffer;

public class FileHeaderExt extends BinaryRecordBase {
    public int width;
    public int height;
    public int depth;
    public int channels;
    public int frames;

    public FileHeaderExt(AtomContext ctx) {
        super(ctx);
    }

    @Override
    public final void write(ByteBuffer writer) {
        super.write(writer);
        writer.putInt(width);
        writer.putInt(height);
        writer.putInt(depth);
        writer.putInt(channels);
        writer.putInt(frames);
    }

    @Override
    public final int getSize() {
        // Reported as a constant 32 whatever the field values; the five ints written here take 20
        // of those bytes.
        return 32;
    }

    @Override
    public final void read(ByteBuffer reader) {
        // The base fields are read first so the buffer position matches the order that write uses.
        super.read(reader);
        width = reader.getInt();
        height = reader.getInt();
        depth = reader.getInt();
        channels = reader.getInt();
        frames = reader.getInt();
    }
}
