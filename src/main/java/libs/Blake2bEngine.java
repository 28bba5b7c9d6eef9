/*
 * Configures the base cipher provider with one fixed cipher mode built from a single key spec.
 */
package libs;

public class Blake2bEngine extends BaseCipherProvider
{
    public Blake2bEngine()
    {
        super(new CipherMode(new CipherKeySpec((byte) 1, false)));
    }
}
