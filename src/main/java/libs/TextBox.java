/*
 * Box holding Latin-1 text: write puts the encoded text, read decodes the bytes remaining in a
 * slice taken at 4, and getSize adds 8, so abc gives 11.
 */
package libs;

import java.nio.ByteBuffer;

public class TextBox extends BaseBox {
    public String text;

    public TextBox(AtomContext atomContext) {
        super(atomContext);
    }

    @Override
    public final void write(ByteBuffer buffer) {
        buffer.put(ExifWebpUtils.toLatin1Bytes(this.text));
    }

    @Override
    public final int getSize() {
        return ExifWebpUtils.toLatin1Bytes(this.text).length + 8;
    }

    @Override
    public final void read(ByteBuffer buffer) {
        this.text = ExifWebpUtils.fromLatin1Bytes(ByteUtils2.remainingBytes(ByteUtils2.sliceBuffer(buffer, 4)));
    }
}
