/*
 * A packed int field followed by a length-prefixed int array. write and read handle the parent
 * part first, then a 4-byte count, then 4 bytes per value.
 */
package libs;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class IntArrayRecord extends PackedIntField {

    public int[] values;

    public IntArrayRecord(AtomContext argContext) {
        super(argContext);
    }

    @Override
    public final void write(ByteBuffer argDest) {
        super.write(argDest);
        argDest.putInt(values.length);
        for (int i = 0; i < this.values.length; i++)
            argDest.putInt(this.values[i]);
    }

    @Override
    public final int getSize() {
        // With 3 values the size is 16 + 12 = 28 bytes.
        return 16 + (4 * this.values.length);
    }

    @Override
    public final void read(ByteBuffer data) {
        super.read(data);
        int nbEntries = data.getInt();
        // Rejects a negative count, or one larger than the ints left in the buffer, before
        // allocating. A corrupt count therefore cannot request a huge array.
        if (nbEntries < 0 || nbEntries > data.remaining() / 4)
            throw new BufferUnderflowException();
        this.values = new int[nbEntries];
        for (int i = 0; i < nbEntries; i++)
            this.values[i] = data.getInt();
    }
}
