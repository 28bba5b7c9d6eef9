package libs;

/**
 * Only passes 128 to the CamelliaCipher constructor and adds nothing else.
 */
public class Buffer128 extends CamelliaCipher
{

    public Buffer128()
    {
        super(128);
    }
}
