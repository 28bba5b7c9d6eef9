package libs;

/**
 * Passes "TEA" and 128, the TEA key size in bits, to BaseKeyGenerator.
 */
public class TeaCipher extends BaseKeyGenerator {
	/**Tiny Encryption Algorithm (TEA) Algorithm Key Generator.*/
    public TeaCipher() {
        super("TEA"  // algorithm
            , 128, new RandomBytes());
    }
}
