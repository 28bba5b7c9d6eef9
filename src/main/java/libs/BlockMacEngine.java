/*
 * Builds a BaseCipherProvider from a BlockMacSpec over Cipher90Base, 64 and a null third argument.
 */
package libs;

public class BlockMacEngine extends BaseCipherProvider {
    public BlockMacEngine() {
        super(new BlockMacSpec(new Cipher90Base(), 64, null));
    }
}
