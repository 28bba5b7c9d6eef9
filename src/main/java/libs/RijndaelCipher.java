package libs;

public class RijndaelCipher extends CipherSpiBase
{

    public static final int DEFAULT_FLAG;

    static
    {
        DEFAULT_FLAG = 0;
    }

    public RijndaelCipher()
    {
        super(new ErrorLog((byte)27));
    }

}
