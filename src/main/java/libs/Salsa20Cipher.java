/*
 * Sets up BaseKeyGenerator with the name Salsa20, a fixed size of 128 and a RandomBytes source.
 */
package libs;

public class Salsa20Cipher extends BaseKeyGenerator {

    public Salsa20Cipher() {
        super("Salsa20", 128, new RandomBytes());
    }
}
