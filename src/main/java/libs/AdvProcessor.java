package libs;

/**
 * SHA-256 digest under the name its signature class uses; all work is done by {@link Sha256Hash}.
 */
public class AdvProcessor extends Sha256Hash {
    public AdvProcessor() {
        super();
    }

    public AdvProcessor(AdvProcessor source) {
        super(source);
    }

    @Override
    public ChainLink getNext() {
        return new AdvProcessor(this);
    }
}
