package libs;

public class DefaultSignerEngine
    extends BaseSigner
{
    /**
     * Fixed base arguments: a new Codec3, null and false.
     */
    public DefaultSignerEngine()
    {
        super(new Codec3(), null, false);
    }
}
