/*
 * A record that stores two floats as 16.16 fixed-point ints after the base record's fields, so
 * write and read must keep the same field order.
 */
package libs;

import java.nio.ByteBuffer;

public class FixedPointPair extends BinaryRecordBase {
    public float posX;
    public float posY;

    public FixedPointPair(AtomContext atomContext) {
        super(atomContext);
    }

    @Override // libs.BinaryRecordBase
    public final void write(ByteBuffer buffer) {
        super.write(buffer);
        // Scales by 65536 and the int cast truncates toward zero, so 1.5 becomes 98304 and reads
        // back as 1.5.
        buffer.putInt((int) (this.posX * 65536.0f));
        buffer.putInt((int) (this.posY * 65536.0f));
    }

    @Override // libs.BinaryRecordBase
    public final int getSize() {
        return 20;
    }

    @Override // libs.BinaryRecordBase
    public final void read(ByteBuffer buffer) {
        super.read(buffer);
        this.posX = buffer.getInt() / 65536.0f;
        this.posY = buffer.getInt() / 65536.0f;
    }
}
