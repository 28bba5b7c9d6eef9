/*
 * Holds cipher stream state as public fields with no logic of their own; the constructor only
 * hands its argument to ChunkBase, and the fields stay zero or null until assigned.
 */
package libs;

public final class StreamCipherState extends ChunkBase implements StreamStateView {
    public byte flagA;
    public int offset;
    public byte[] keyBytes;
    public byte flagB;
    public byte flagC;
    public int rounds;
    public long position;
    public int count;
    public byte mode;
    public int index;
    public int blockLength;

    public StreamCipherState(java.lang.Object obj) {
        super(obj);
    }

}
