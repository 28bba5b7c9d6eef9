/*
 * Box body of 6 zero or skipped bytes followed by a 2-byte version.
 */
package libs;

import java.nio.ByteBuffer;

public class ReservedHeaderBox extends BaseSettingsHelper
{
    public short version;

    public ReservedHeaderBox(final AtomContext atomContext) {
        super(atomContext);
    }

    @Override
    public void write(final ByteBuffer byteBuffer) {
        // The 6 zero bytes plus the short make up the 8 bytes that getSize adds.
        byteBuffer.put(new byte[6]);
        byteBuffer.putShort(this.version);
    }

    @Override
    public final int getSize() {
        return super.getSize() + 8;
    }

    @Override
    public void read(final ByteBuffer byteBuffer) {
        // Skips 4 + 2 reserved bytes, matching the 6 that write emits.
        byteBuffer.getInt();
        byteBuffer.getShort();
        this.version = byteBuffer.getShort();
    }

    /**
     * Calls the superclass read, bypassing the override that reads the version.
     */
    public final void readFromBase(final ByteBuffer byteBuffer) {
        super.read(byteBuffer);
    }

    public final void writeToBase(final ByteBuffer byteBuffer) {
        super.write(byteBuffer);
    }
}
