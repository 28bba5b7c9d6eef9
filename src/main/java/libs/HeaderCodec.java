package libs;

/**
 * SHA-224 digest under the name its signature class uses; all work is done by {@link Sha224Hash}.
 */
public class HeaderCodec extends Sha224Hash {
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
