/*
 * Builds a CompositeCipherBase from fixed parts: key settings made from byte 6 and false, a
 * Dispatcher over a HashDigest with byte 16, and a buffered HashDigest.
 */
package libs;

public class CipherParamsWrapper extends CompositeCipherBase{

    public CipherParamsWrapper()
    {
        super(new CipherComponents(new KeySettings(
                           (byte)6, false),
                new Dispatcher(new HashDigest(), (byte)16),
                new BufferedBuffer(new HashDigest())));
    }

}
