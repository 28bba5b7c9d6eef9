/*
 * Cipher SPI whose base class gets Preconditions built from the byte 8.
 */
package libs;

public class TaggedPrimitive extends CipherSpiBase {
    public static final int DEFAULT_FLAGS = 0;

    public TaggedPrimitive() {
        super(new Preconditions((byte) 8));
    }
}
