package libs;

/**
 * The chunked digest of an APK's contents with one algorithm, as the signature schemes build it:
 * a five-byte lead (0x5a and the chunk count, little-endian) followed by one digest slot per
 * 1 MiB chunk, which the hashing task fills in chunk order.
 */
public final class FrameWriter {
    /** The digest algorithm. */
    public final ContentDigest algorithm;
    /** The lead and the chunks' digests. */
    public final byte[] output;
    /** The bytes of one chunk's digest. */
    public final byte outputSize;

    public FrameWriter(ContentDigest algorithm, int chunkCount) {
        this.algorithm = algorithm;
        this.outputSize = (byte) algorithm.length;
        this.output = new byte[5 + chunkCount * algorithm.length];
        output[0] = 0x5a;
        output[1] = (byte) chunkCount;
        output[2] = (byte) (chunkCount >>> 8);
        output[3] = (byte) (chunkCount >>> 16);
        output[4] = (byte) (chunkCount >>> 24);
    }
}
