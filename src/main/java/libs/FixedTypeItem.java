/*
 * Cipher base subclass whose constructor always passes a TaggedFunction tagged 26.
 */
package libs;

public class FixedTypeItem extends CipherSpiBase {
    public static final int ZERO;

    static {
        ZERO = 0;
    }

    public FixedTypeItem() {
        super(new TaggedFunction((byte) 26));
    }
}
