package libs;

/**
 * A byte buffer whose size is fixed when it is built.
 */
public class FixedBuffer {

    /** The bytes; its length is the size given at construction. */
    public final byte[] data;

    public FixedBuffer(int size) {
        this.data = new byte[size];
    }

    /** The fixed size in bytes. */
    public int size() {
        return data.length;
    }
}
