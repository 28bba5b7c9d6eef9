package libs;

/**
 * Each instance gets its own BlockBuffer and RsaEngine. Nothing is shared between codecs.
 */
public class DefaultBufferedCodec extends BaseCodec {

    /**
     * Create buffered codec with a default buffer length (<code>256</code>).
     */
    public DefaultBufferedCodec() {
        super(new BlockBuffer(256), new RsaEngine(), (byte) 1);
    }
}
