package libs;

public class DefaultBlockCodec extends MultiSignatureSpi {
    public DefaultBlockCodec() {
        // Signature SPI built from Sha224Digest2 and a Dispatcher created with code 8.
        super(new Sha224Digest2(), new Dispatcher((byte) 8));
    }
}
