/*
 * Fixes the MultiSignatureSpi parts to a DigestAlgorithm, a Dispatcher around a digest-based
 * generator, and a KeyTypeHolder.
 */
package libs;

public class DefaultConfig6 extends MultiSignatureSpi
{
    public DefaultConfig6()
    {
        super(new DigestAlgorithm(), new Dispatcher(new DigestBasedGenerator(new DigestAlgorithm()), (byte)10), new KeyTypeHolder((byte)4));
    }
}
