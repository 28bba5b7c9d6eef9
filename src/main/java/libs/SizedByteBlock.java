/*
 * A ByteArrayBlock that also carries a separate int size, given along with the bytes.
 */
package libs;

public final class SizedByteBlock extends ByteArrayBlock {
    public final int size;

    public SizedByteBlock(int size, byte[] bytes) {
        super(bytes);
        this.size = size;
    }
}
