/*
 * Lays out a byte buffer for a set of fixed-size digests, sized from the signing algorithm's
 * digest size.
 */
package libs;

public final class DigestSpec {
    public final byte[] buffer;
    public final byte stride;
   public final SigningAlgorithm source;

    public DigestSpec(SigningAlgorithm sigVerifier, int chunkCount) {
        this.source = sigVerifier;
        this.stride = sigVerifier.digestSize;
        // marker byte and chunk count come before the digests
        this.buffer = new byte[(this.stride * chunkCount) + 5];
        this.buffer[0] = 90;
        ChunkHeader2.writeCount(chunkCount, this.buffer);
    }
}
