/*
 * Records a length and a limit equal to min(20 × bufferSize, length / 4).
 */
package libs;

public final class BoundedBuffer extends BufferBase {

    public final long length;

    public final long bufferLimit;

    public BoundedBuffer(long length, int bufferSize, TaggedLoggerFactory keyProvider2) {
        super(length, bufferSize, keyProvider2);
        this.length = length;
        // For length 1000 and buffer size 16, the limit is min(320, 250) = 250.
        this.bufferLimit = Math.min(20 * bufferSize, length / 4);
    }
}
