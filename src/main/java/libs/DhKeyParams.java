package libs;

/**
 * Base of Diffie-Hellman and ElGamal keys: a key half with its group, held as {@link DhParameters}
 * (params) for Diffie-Hellman or as a {@link KeyTriple} (parameters) for ElGamal.
 */
public class DhKeyParams extends CipherKey {
    /** The Diffie-Hellman group, or null for an ElGamal key. */
    public final DhParameters params;
    /** The ElGamal group (prime, generator, value length), or null for a Diffie-Hellman key. */
    public final KeyTriple parameters;

    public DhKeyParams(boolean privateKey, DhParameters params) {
        super(privateKey);
        this.params = params;
        this.parameters = null;
    }

    public DhKeyParams(boolean privateKey, KeyTriple parameters) {
        super(privateKey);
        this.params = null;
        this.parameters = parameters;
    }

    /** Equal when the other is a DhKeyParams with equal groups; the key half is not compared. */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof DhKeyParams)) {
            return false;
        }
        DhKeyParams other = (DhKeyParams) obj;
        return java.util.Objects.equals(this.params, other.params)
                && java.util.Objects.equals(this.parameters, other.parameters);
    }

    @Override
    public int hashCode() {
        int code = 0;
        if (this.params != null) {
            code ^= this.params.hashCode();
        }
        if (this.parameters != null) {
            code ^= this.parameters.hashCode();
        }
        return code;
    }
}
