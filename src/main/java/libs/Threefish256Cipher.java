/*
 * Key generator named Threefish-256, configured with size 256 and a RandomBytes source.
 */
package libs;

public class Threefish256Cipher extends BaseKeyGenerator
{
    public Threefish256Cipher()
    {
        super("Threefish-256", 256, new RandomBytes());
    }
}
