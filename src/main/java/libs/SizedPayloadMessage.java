/*
 * Adds a raw payload to a packed-int atom. read takes every byte left after the base fields, and
 * write appends the payload after them.
 */
package libs;

import java.nio.ByteBuffer;

public class SizedPayloadMessage extends PackedIntField {
    public byte[] payload;

    public SizedPayloadMessage(AtomContext atomContext) {
        super(atomContext);
    }

    @Override
    public final void write(ByteBuffer byteBuffer) {
        super.write(byteBuffer);
        byteBuffer.put(this.payload);
    }

    @Override
    public final int getSize() {
        // Size is a fixed 13 bytes plus the payload, so a 7-byte payload gives 20.
        return this.payload.length + 13;
    }

    @Override
    public final void read(ByteBuffer byteBuffer) {
        super.read(byteBuffer);
        this.payload = ByteUtils2.remainingBytes(byteBuffer);
    }
}
