package libs;

/**
 * A run of bytes held in one array, which it owns and never changes.
 */
public class Chunk3 extends DefaultState {
    public final byte[] data;

    public Chunk3(byte[] data) {
        this.data = data;
    }

    @Override
    public int size() {
        return data.length;
    }

    @Override
    public void copyTo(byte[] target, int offset) {
        System.arraycopy(data, 0, target, offset, data.length);
    }

    /**
     * Copies length bytes from srcOffset on into target at targetOffset.
     */
    public void copyTo(int srcOffset, int targetOffset, int length, byte[] target) {
        System.arraycopy(data, srcOffset, target, targetOffset, length);
    }
}
