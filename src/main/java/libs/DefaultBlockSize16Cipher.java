package libs;

/**
 * AES (variant 0) in CBC mode, wrapped with 16 as the block size.
 */
public class DefaultBlockSize16Cipher extends EncryptingWrapper {
    public DefaultBlockSize16Cipher() {
        super(new BlockCipherCore(new AesEngine((byte) 0)), 16);
    }
}
