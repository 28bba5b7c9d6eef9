package libs;

/**
 * The digest identifier of the RSA signature over SHA-224.
 */
public final class Algorithms {
    /** id-sha224 (NIST). */
    public static final User defaultAlgorithm = new User("2.16.840.1.101.3.4.2.4");

    private Algorithms() {
    }
}
