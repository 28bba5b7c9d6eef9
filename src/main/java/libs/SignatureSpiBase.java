package libs;

/**
 * SHA-256 digest under the name its signature class uses; all work is done by {@link Sha256Hash}.
 */
public class SignatureSpiBase extends Sha256Hash {
    public SignatureSpiBase() {
        super();
    }

    public SignatureSpiBase(SignatureSpiBase source) {
        super(source);
    }

    @Override
    public ChainLink getNext() {
        return new SignatureSpiBase(this);
    }
}
