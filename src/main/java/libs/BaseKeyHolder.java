package libs;

/**
 * Holds a key's material (its algorithm and parameters) together with the key bytes.
 */
public class BaseKeyHolder {
    /** The algorithm and its parameters. */
    public final KeyMaterial material;

    /** The key bytes. */
    public final KeyParams params;

    public BaseKeyHolder(KeyMaterial material, KeyParams params) {
        this.material = material;
        this.params = params;
    }
}
