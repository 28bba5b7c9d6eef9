/*
 * A MultiSignatureSpi fixed to a DigestEngine, a Dispatcher built with 10 and a KeyTypeHolder
 * built with 3.
 */
package libs;

public class DefaultEngineConfig
    extends MultiSignatureSpi
{
    public DefaultEngineConfig()
    {
        super(new DigestEngine(), new Dispatcher((byte) 10), new KeyTypeHolder((byte) 3));
    }
}
