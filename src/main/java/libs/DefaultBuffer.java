/*
 * A CipherStream built over a CipherCore that wraps a CoreEngine, passing the value 16 to the
 * superclass constructor.
 */
package libs;

public class DefaultBuffer extends CipherStream
{
    public DefaultBuffer() {
        super(new CipherCore(new CoreEngine()), 16);
    }
}
