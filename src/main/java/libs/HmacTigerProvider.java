package libs;

/**
 * A <code>KeyGenerator</code> for the HMAC-TIGER algorithm.
 */
public class HmacTigerProvider
    extends BaseKeyGenerator
{
    /**
     * Standard constructor.
     */
    public HmacTigerProvider()
    {
        super("HMACTIGER", 192, new RandomBytes());
    }
}
