package libs;

public class DefaultSignerEngine
    extends BaseSigner
{
    /**
     * Fixed base arguments: a new RsaEngine, null and false.
     */
    public DefaultSignerEngine()
    {
        super(new RsaEngine(), null, false);
    }
}
