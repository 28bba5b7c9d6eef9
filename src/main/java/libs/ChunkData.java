/*
 * Serializes a chunk after its parent's fields. It writes two int headers, then a vertex count,
 * then for each vertex two ints and three floats, 20 bytes per vertex. read consumes the fields in
 * the same order write produces them.
 */
package libs;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class ChunkData extends PackedIntField {
    public int headerA;
    public int headerB;
    public PlayerListener[] vertices;

    public ChunkData(AtomContext atomContext) {
        super(atomContext);
    }

    @Override
    public final void write(ByteBuffer byteBuffer) {
        super.write(byteBuffer);
        byteBuffer.putInt(headerA);
        byteBuffer.putInt(headerB);
        byteBuffer.putInt(this.vertices.length);
        for (int i = 0; i < this.vertices.length; i++) {
            PlayerListener vertex = this.vertices[i];
            int i2 = vertex.width;
            // The vertex's player field must hold a float array of at least three elements for
            // this cast and the reads below to succeed.
            float[] fArr = (float[]) vertex.player;
            byteBuffer.putInt(i2);
            byteBuffer.putInt(vertex.height);
            byteBuffer.putFloat(fArr[0]);
            byteBuffer.putFloat(fArr[1]);
            byteBuffer.putFloat(fArr[2]);
        }
    }

    @Override
    public final int getSize() {
        // The fixed 24 bytes include the 12 written here for the headers and count. For example, 3
        // vertices give 3 * 20 + 24 = 84.
        return (this.vertices.length * 20) + 24;
    }

    @Override
    public final void read(ByteBuffer byteBuffer) {
        super.read(byteBuffer);
        this.headerA = byteBuffer.getInt();
        this.headerB = byteBuffer.getInt();
        int i = byteBuffer.getInt();
        // A negative count, or one needing more than the remaining bytes at 20 per vertex, is
        // rejected before the array is allocated. For example, 100 bytes left allows at most 5
        // vertices.
        if (i < 0 || i > byteBuffer.remaining() / 20) {
            throw new BufferUnderflowException();
        }
        this.vertices = new PlayerListener[i];
        for (int i2 = 0; i2 < i; i2++) {
            PlayerListener[] vertexArray = this.vertices;
            PlayerListener vertex = new PlayerListener();
            int i3 = byteBuffer.getInt();
            int i4 = byteBuffer.getInt();
            // Each float is read as raw int bits, which matches the encoding that putFloat writes.
            float[] fArr = {Float.intBitsToFloat(byteBuffer.getInt()), Float.intBitsToFloat(byteBuffer.getInt()), Float.intBitsToFloat(byteBuffer.getInt())};
            vertex.width = i3;
            vertex.height = i4;
            vertex.player = fArr;
            vertexArray[i2] = vertex;
        }
    }
}
