package libs;

/**
 * SHA-1 digest under the name its signature class uses; all work is done by {@link Digest}.
 */
public class ReaderStage extends Digest {
    public ReaderStage() {
        super();
    }

    public ReaderStage(ReaderStage source) {
        super(source);
    }

    @Override
    public ChainLink getNext() {
        return new ReaderStage(this);
    }
}
