package libs;

public class Cipher192Spi extends CipherSpiBase {
    /**
     * BlockCipherCore around triple DES; the four numbers pass unchanged to CipherSpiBase.
     */
    public Cipher192Spi() {
        super(new BlockCipherCore(new Cipher90Base()), 2, 1, 192, 8);
    }
}
