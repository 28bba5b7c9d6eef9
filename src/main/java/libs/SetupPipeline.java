/*
 * Chains a tagged holder, a digest dispatcher and a buffered digest buffer into one pipeline.
 */
package libs;

public class SetupPipeline extends BasePipeline {

    public SetupPipeline(){
        super(new PipelineChain(new TaggedHolder((byte) 23, false), new Dispatcher(new Digest(), (byte) 16),
        		new BufferedBuffer(new Digest())));
    }
}
