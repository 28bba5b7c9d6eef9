/*
 * Configures the base key generator for CAST6 with size 256 and a RandomBytes source.
 */
package libs;

public class Cast6KeyGenerator extends BaseKeyGenerator {
    public Cast6KeyGenerator() {
        super("CAST6", 256, new RandomBytes());
    }
}
