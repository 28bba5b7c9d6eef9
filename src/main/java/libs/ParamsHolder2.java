/*
 * Cipher SPI subclass that hands its base an ErrorLog built from 29.
 */
package libs;

public class ParamsHolder2 extends CipherSpiBase
{
    public static final int DEFAULT_VALUE;

    static
    {
        DEFAULT_VALUE = 0;
    }

    public ParamsHolder2()
    {
        super(new ErrorLog((byte) 29));
    }
}
