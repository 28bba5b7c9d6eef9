package libs;

/**
 * Each instance gets its own BlockBuffer and Codec3. Nothing is shared between codecs.
 */
public class DefaultBufferedCodec extends BaseCodec {

    /**
     * Create buffered codec with a default buffer length (<code>256</code>).
     */
    public DefaultBufferedCodec() {
        super(new BlockBuffer(256), new Codec3(), (byte) 1);
    }
}
