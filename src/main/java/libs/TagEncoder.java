/*
 * Encodes a four-field tag header (tag, value count, bitmask, control byte) to a stream and also
 * returns the bytes written.
 */
package libs;

import java.io.IOException;
import java.io.OutputStream;

public final class TagEncoder extends EncodedContent {

    public int tag;
    public int valuesCount;
    public int bitmask;
    public int controlByte;

    @Override
    public final int size() {
        // Fixed at four, one for each field that writeTo writes with width 1.
        return 4;
    }

    @Override
    public final byte[] writeTo(OutputStream outputStream) throws IOException {
        ByteBuffer2 temp = new ByteBuffer2();
        // The tee sends each byte both to the caller's stream and to temp, so the returned array
        // matches what was written.
        TeeOutputStream tee = new TeeOutputStream(outputStream, temp);
        ByteUtils3.writeInt(this.tag, 1, tee);
        ByteUtils3.writeInt(this.valuesCount, 1, tee);
        ByteUtils3.writeInt(this.bitmask, 1, tee);
        ByteUtils3.writeInt(this.controlByte, 1, tee);
        return temp.toByteArray();
    }

    @Override
    public final java.lang.String toString() {
        // The tag's name comes from TagType.BY_TAG; the labels follow each value with no
        // separator.
        return ("tag:" + TagType.BY_TAG.get(this.tag)) + "valuesCount:" + this.valuesCount + "bitmask:" + this.bitmask + "controlByte:" + this.controlByte;
    }

    public TagEncoder(int tag, byte[] data) {
        super(tag, data);
    }

}
