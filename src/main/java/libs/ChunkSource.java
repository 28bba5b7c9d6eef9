package libs;

/**
 * The concatenation key derivation function under the name one agreement class uses; all work
 * is done by {@link DigestKdf}.
 */
public class ChunkSource extends DigestKdf {
    public ChunkSource(DigestFunction digest) {
        super(digest);
    }
}
