/*
 * Writes and reads a fixed record of five shorts through a ByteBuffer in the same field order, so
 * a write followed by a read on the same byte order restores every field.
 */
package libs;

import java.nio.ByteBuffer;

public class PacketHeader2 extends BaseBox {
    public short dataOne;
    public short dataTwo;
    public short dataThree;
    public short dataFour;
    public short dataFive;

    public PacketHeader2(AtomContext kc) {
        super(kc);
    }

    @Override
    public final void write(ByteBuffer byteBuffer) {
        // This needs 10 bytes of room and uses the buffer's current byte order, advancing its
        // position past the five shorts.
        byteBuffer.putShort(this.dataOne);
        byteBuffer.putShort(this.dataTwo);
        byteBuffer.putShort(this.dataThree);
        byteBuffer.putShort(this.dataFour);
        byteBuffer.putShort(this.dataFive);
    }

    @Override
    public final int getSize() {
        return 18;
    }

    @Override
    public final void read(ByteBuffer byteBuffer) {
        // The read consumes 10 bytes and expects the order used by write.
        this.dataOne = byteBuffer.getShort();
        this.dataTwo = byteBuffer.getShort();
        this.dataThree = byteBuffer.getShort();
        this.dataFour = byteBuffer.getShort();
        this.dataFive = byteBuffer.getShort();
    }
}
