package libs;

public class DefaultCodec extends BaseCodec
{
    public DefaultCodec() {
        // Fixes BaseCodec to Sha224Hash, RsaEngine and the byte value 1.
        super(new Sha224Hash(), new RsaEngine(), (byte)1);
    }
}
