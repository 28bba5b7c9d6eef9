package libs;

/**
 * Fixes the engine at SizedEngine(256) with RsaEngine and byte 0.
 */
public class Cipher256Wrapper extends BaseCodec {
    public Cipher256Wrapper() {
        super(new SizedEngine(256), new RsaEngine(), (byte) 0);
    }
}
