package libs;

/**
 * CBC-MAC over a block cipher with a tag of macSizeInBits and the given padding; the same MAC
 * as {@link BlockMacSpec}.
 */
public class CipherEngine2 extends BlockMacSpec {

    public CipherEngine2(Codec2 cipher, int macSizeInBits, BlockPadding padding) {
        super(cipher, macSizeInBits, padding);
    }
}
