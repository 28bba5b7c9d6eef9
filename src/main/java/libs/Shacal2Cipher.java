package libs;

/**
 * an SHACAL-2 key generator.
 */
public class Shacal2Cipher
    extends BaseKeyGenerator
{
    /**
     * Generator named "SHACAL-2", with 128 and a RandomBytes source as the base arguments.
     */
    public Shacal2Cipher()
    {
        super("SHACAL-2", 128, new RandomBytes());
    }
}
