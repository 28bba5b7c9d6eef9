/*
 * Reads a byte field from the buffer: it checks type tag 2, stores the read length on the buffer,
 * then copies the sized bytes into data.
 */
package libs;

public final class ByteArrayValue extends EncodedMessage {
    public byte[] data;

    @Override
    public final void parseBody(OutputBuffer buffer) {
        buffer.expectType(2);
        int length = buffer.readLength();
        int sliceLen = buffer.readSize();
        buffer.length = length;
        byte[] bytes = new byte[sliceLen];
        buffer.readBytes(sliceLen, bytes);
        this.data = bytes;
    }
}
