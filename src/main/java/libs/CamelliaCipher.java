/*
 * Sets up BaseKeyGenerator with the name Camellia, a RandomBytes source and a size of 256 unless
 * one is given.
 */
package libs;

public class CamelliaCipher extends BaseKeyGenerator {

    public CamelliaCipher() {
        this(256);
    }

    public CamelliaCipher(int i) {
        super("Camellia", i, new RandomBytes());
    }

}
