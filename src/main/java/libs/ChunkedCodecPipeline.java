package libs;

/**
 * Combines default options, a Serializer, and a RsaEngine wrapped in a Wrapper.
 */
public class ChunkedCodecPipeline extends MultiSignatureSpi
{
    public ChunkedCodecPipeline()
    {
        super(Options.DEFAULT, new Serializer(), new Wrapper(new RsaEngine()));
    }
}
