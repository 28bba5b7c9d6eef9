package libs;

/**
 * SHA-256 digest under the name its signature class uses; all work is done by {@link Sha256Hash}.
 */
public class PrimaryCodec extends Sha256Hash {
    public PrimaryCodec() {
        super();
    }

    public PrimaryCodec(PrimaryCodec source) {
        super(source);
    }

    @Override
    public ChainLink getNext() {
        return new PrimaryCodec(this);
    }
}
