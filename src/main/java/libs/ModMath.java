package libs;

/**
 * SHA-512/224 digest under the name its signature class uses; all work is done by {@link SizedDigest}.
 */
public class ModMath extends SizedDigest {
    public ModMath() {
        super(224);
    }

    public ModMath(ModMath source) {
        super(source);
    }

    @Override
    public ChainLink copy() {
        return new ModMath(this);
    }
}
