package libs;

public class DefaultCodec extends BaseCodec
{
    public DefaultCodec() {
        // Fixes BaseCodec to Sha224Digest2, RsaEngine and the byte value 1.
        super(new Sha224Digest2(), new RsaEngine(), (byte)1);
    }
}
