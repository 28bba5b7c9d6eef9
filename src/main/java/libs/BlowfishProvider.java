package libs;

/**
 * A <code>KeyGenerator</code> for the Blowfish algorithm.
 */
public class BlowfishProvider
    extends BaseKeyGenerator
{
    /**
     * Standard constructor.
     */
    public BlowfishProvider()
    {
        super("Blowfish", 128, new RandomBytes());
    }
}
