package libs;

/**
 * A ring of bytes: writes go in at {@link #writeIndex}, reads come out at {@link #readIndex},
 * both wrapping at the end of {@link #array}; {@link #count} bytes are held. Callers lock the
 * ring while they use it.
 */
public final class CircularBuffer {

    /** Which shape of ring this is; the upload stream uses kind 2. */
    public final byte kind;
    /** The ring's bytes, a byte[]. */
    public Object array;
    public int writeIndex;
    public int readIndex;
    public int count;

    public CircularBuffer(byte kind) {
        this.kind = kind;
    }

    /**
     * How many bytes the ring holds.
     */
    public int size() {
        return this.count;
    }

    /**
     * Takes up to {@code length} bytes into the start of {@code into} and returns how many it
     * took.
     */
    public int read(int length, byte[] into) {
        byte[] ring = (byte[]) this.array;
        int n = Math.min(length, this.count);
        int first = Math.min(n, ring.length - this.readIndex);
        System.arraycopy(ring, this.readIndex, into, 0, first);
        System.arraycopy(ring, 0, into, first, n - first);
        this.readIndex = (this.readIndex + n) % ring.length;
        this.count -= n;
        return n;
    }
}
