/*
 * Subclass of CamelliaCipher whose only constructor passes the fixed value 128 to the superclass.
 */
package libs;

public class Camellia128KeyGenerator extends CamelliaCipher
{

    public Camellia128KeyGenerator()
    {
        super(128);
    }
}
