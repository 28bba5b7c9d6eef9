package libs;

public class DefaultBlockCodec extends MultiSignatureSpi {
    public DefaultBlockCodec() {
        // Signature SPI built from Sha224Hash and a Dispatcher created with code 8.
        super(new Sha224Hash(), new Dispatcher((byte) 8));
    }
}
