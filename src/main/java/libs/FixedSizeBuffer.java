/*
 * Subclass of CamelliaCipher whose constructor always passes 192 to the superclass.
 */
package libs;

public class FixedSizeBuffer extends CamelliaCipher {
    public FixedSizeBuffer() {
        super(192);
    }
}
