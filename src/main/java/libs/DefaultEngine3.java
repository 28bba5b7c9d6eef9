package libs;

/**
 * Only fixes the cipher to a CipherMode over a BlockEngine.
 */
public class DefaultEngine3 extends BaseCipherProvider {
    public DefaultEngine3() {
        super(new CipherMode(new BlockEngine()));
    }
}
