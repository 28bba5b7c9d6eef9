package libs;

/**
 * SHA-384 digest under the name its signature class uses; all work is done by {@link Sha384Digest}.
 */
public class CodecEngine extends Sha384Digest {
    public CodecEngine() {
        super();
    }

    public CodecEngine(CodecEngine source) {
        super(source);
    }

    @Override
    public ChainLink copy() {
        return new CodecEngine(this);
    }
}
