/*
 * Packs a record into one 32-bit int, with the category in the top byte and the number in the low
 * 24 bits, and unpacks it the same way.
 */
package libs;

import java.nio.ByteBuffer;

public abstract class BinaryRecordBase extends Atom {
    public byte category;
    public int number;

    public BinaryRecordBase(AtomContext atomContext) {
        super(atomContext);
    }

    @Override
    public void write(ByteBuffer buffer) {
        // The mask drops any number bits above 24. For example, category 2 with number 0x1000005
        // writes 0x02000005, which reads back as number 5.
        int value = (this.category << 24) | (this.number & 0xFFFFFF);
        buffer.putInt(value);
    }

    @Override
    public void read(ByteBuffer buffer) {
        int value = buffer.getInt();
        this.category = (byte) ((value >> 24) & 0xFF);
        this.number = value & 0xFFFFFF;
    }
}
