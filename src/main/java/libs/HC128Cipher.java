/*
 * Configures BaseKeyGenerator with the name HC128, the number 128 and a new RandomBytes.
 */
package libs;

public class HC128Cipher extends BaseKeyGenerator
{
    public HC128Cipher() {
        super("HC128", 128, new RandomBytes());
    }
}
