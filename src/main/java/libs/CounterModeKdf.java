package libs;

/**
 * The counter-mode key derivation function of NIST SP 800-108 over an HMAC, named by the MAC's
 * algorithm ("HmacSHA256").
 */
public final class CounterModeKdf implements DerivationFunction {
    /** The algorithm name of the HMAC the function iterates. */
    public final java.lang.String macAlgorithm;

    public CounterModeKdf(java.lang.String macAlgorithm) {
        this.macAlgorithm = macAlgorithm;
    }
}
