package libs;

/**
 * A signature algorithm by its JCA names: the signature's ("SHA256withECDSA") and its key's
 * ("EC").
 */
public abstract class NamedAlgorithm {
    public final String name;
    public final String keyAlgorithm;

    public NamedAlgorithm(String name, String keyAlgorithm) {
        this.name = name;
        this.keyAlgorithm = keyAlgorithm;
    }

    @Override
    public String toString() {
        return name;
    }
}
