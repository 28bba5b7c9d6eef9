/*
 * A BaseDigest whose algorithm name is fixed to "SHA-256".
 */
package libs;

public class Sha256Digest extends BaseDigest {

    public Sha256Digest() {
        super("SHA-256");
    }
}
