package libs;

/**
 * RIPEMD-160 digest under the name its signature class uses; all work is done by {@link Serializer}.
 */
public class CodecComponent extends Serializer {
    public CodecComponent() {
        super();
    }

    public CodecComponent(CodecComponent source) {
        super(source);
    }

    @Override
    public ChainLink getNext() {
        return new CodecComponent(this);
    }
}
