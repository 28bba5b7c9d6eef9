package libs;

/**
 * The object identifier under which the SHA-384 digest and its HMAC are also registered.
 */
public final class MacAliases {
    /** id-sha384 (NIST). */
    public static final User HMAC_PREFIX = new User("2.16.840.1.101.3.4.2.2");

    private MacAliases() {
    }
}
