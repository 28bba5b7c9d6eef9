package libs;

/**
 * Another name of MacEngine: an SSH packet MAC over a JCE Mac, keyed with keyLength bytes.
 */
public abstract class Psi extends MacEngine {

    public Psi(String algorithm, int keyLength) {
        super(algorithm, keyLength);
    }
}
