package libs;

public class Cipher192Spi extends CipherSpiBase {
    /**
     * BlockCipherCore around ByteMappingCipher; the four numbers pass unchanged to CipherSpiBase.
     */
    public Cipher192Spi() {
        super(new BlockCipherCore(new ByteMappingCipher()), 2, 1, 192, 8);
    }
}
