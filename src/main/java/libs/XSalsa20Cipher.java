/*
 * Passes the name, a size of 256 and a new RandomBytes source to the base.
 */
package libs;

public class XSalsa20Cipher extends BaseKeyGenerator {
    public XSalsa20Cipher() {
        super("XSalsa20", 256, new RandomBytes());
    }
}
