package libs;

/**
 * SHA-224 digest under the name its signature class uses; all work is done by {@link Sha224Digest2}.
 */
public class HeaderCodec extends Sha224Digest2 {
    public HeaderCodec() {
        super();
    }

    public HeaderCodec(HeaderCodec source) {
        super(source);
    }

    @Override
    public ChainLink getNext() {
        return new HeaderCodec(this);
    }
}
