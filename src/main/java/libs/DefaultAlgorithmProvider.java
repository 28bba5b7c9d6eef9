/*
 * Cipher provider fixed to a BlockMacSpec built around a TaggedHolder with tag 0.
 */
package libs;

public class DefaultAlgorithmProvider extends BaseCipherProvider {
    public DefaultAlgorithmProvider() {
        super(new BlockMacSpec(new TaggedHolder((byte) 0)));
    }
}
