package libs;

/**
 * SHA-256 digest under the name its signature class uses; all work is done by {@link Sha256Hash}.
 */
public class PipelineStage extends Sha256Hash {
    public PipelineStage() {
        super();
    }

    public PipelineStage(PipelineStage source) {
        super(source);
    }

    @Override
    public ChainLink getNext() {
        return new PipelineStage(this);
    }
}
