/*
 * Sets up the base key generator for IDEA with 128, IDEA's key length in bits, and a RandomBytes
 * source.
 */
package libs;

public class IdeaKeyGenerator extends BaseKeyGenerator {
    public IdeaKeyGenerator() {
        super("IDEA", 128, new RandomBytes());
    }
}
