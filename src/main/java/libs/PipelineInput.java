package libs;

/**
 * SHA-384 digest under the name its signature class uses; all work is done by {@link Sha384Digest}.
 */
public class PipelineInput extends Sha384Digest {
    public PipelineInput() {
        super();
    }

    public PipelineInput(PipelineInput source) {
        super(source);
    }

    @Override
    public ChainLink copy() {
        return new PipelineInput(this);
    }
}
