package libs;

/**
 * SHA-384 digest under the name the key agreement classes use; all work is done by
 * {@link Sha384Digest}.
 */
public class Sha384Hash extends Sha384Digest {
    public Sha384Hash() {
        super();
    }

    public Sha384Hash(Sha384Hash source) {
        super(source);
    }

    @Override
    public ChainLink copy() {
        return new Sha384Hash(this);
    }
}
