package libs;

/**
 * BlockEngine built with mode 0, wrapped with 16 as the block size.
 */
public class DefaultBlockSize16Cipher extends EncryptingWrapper {
    public DefaultBlockSize16Cipher() {
        super(new BlockCipherCore(new BlockEngine((byte) 0)), 16);
    }
}
