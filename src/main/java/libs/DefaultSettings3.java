package libs;

public class DefaultSettings3 extends CipherSpiBase
{

    public static final int DEFAULT_FLAG;

    static
    {
        DEFAULT_FLAG = 0;
    }

    public DefaultSettings3()
    {
        super(new ErrorLog((byte)27));
    }

}
