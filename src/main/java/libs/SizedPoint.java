/*
 * A ChunkHeader3 with an extra mutable index, left at 0 by the constructor.
 */
package libs;

public final class SizedPoint extends ChunkHeader3 {

    public int index;

    public SizedPoint(long startPoint, int chunkSize, int pointType) {
        super(startPoint, chunkSize, pointType);
    }

}
