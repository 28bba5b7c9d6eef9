package libs;

/**
 * SHA-256 digest under the name its signature class uses; all work is done by {@link Sha256Hash}.
 */
public class DecoderSource extends Sha256Hash {
    public DecoderSource() {
        super();
    }

    public DecoderSource(DecoderSource source) {
        super(source);
    }

    @Override
    public ChainLink getNext() {
        return new DecoderSource(this);
    }
}
