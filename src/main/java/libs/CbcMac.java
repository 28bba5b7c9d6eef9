package libs;

/**
 * CBC-MAC over a block cipher with a tag of macSizeInBits and the given padding; the same MAC
 * as {@link BlockMacSpec}.
 */
public class CbcMac extends BlockMacSpec {

    public CbcMac(SymmetricBlockCipher cipher, int macSizeInBits, BlockPadding padding) {
        super(cipher, macSizeInBits, padding);
    }
}
