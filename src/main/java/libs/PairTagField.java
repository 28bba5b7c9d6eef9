package libs;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * An MP4 text field whose value is stored as a list of 16-bit numbers, such as the track number
 * and total (trkn); its text is the numbers as written for a reader, such as "3/12".
 */
public abstract class PairTagField extends TextFrame {

    /** The stored numbers (Short). */
    public ArrayList values;

    protected PairTagField(String id, String text) {
        super(id, text);
    }

    protected PairTagField(String id, ByteBuffer data) {
        super(id, data);
    }

    /** Reads the numbers from the atom's data and sets the text from them. */
    public abstract void read(ByteBuffer buffer);

    @Override
    public void parse(ByteBuffer buffer) {
        read(buffer);
    }

    /** The numbers, each as a big-endian 16-bit value. */
    @Override
    public byte[] toBytes() {
        int count = values == null ? 0 : values.size();
        ByteBuffer buffer = ByteBuffer.allocate(count * 2);
        for (int i = 0; i < count; i++) {
            buffer.putShort(((Short) values.get(i)).shortValue());
        }
        return buffer.array();
    }
}
