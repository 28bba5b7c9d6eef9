/*
 * Key factory for PBKDF2 with HMAC-SHA1, passing 5 to PbkdfKeyFactory.
 */
package libs;

public class Pbkdf2Hasher extends PbkdfKeyFactory {
    public Pbkdf2Hasher() {
        super("PBKDF2WithHmacSHA1", 5);
    }
}
