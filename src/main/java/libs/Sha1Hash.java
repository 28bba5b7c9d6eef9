package libs;

/**
 * SHA-1 digest under the name the key agreement classes use; all work is done by {@link Digest}.
 */
public class Sha1Hash extends Digest {
    public Sha1Hash() {
        super();
    }

    public Sha1Hash(Sha1Hash source) {
        super(source);
    }

    @Override
    public ChainLink getNext() {
        return new Sha1Hash(this);
    }
}
