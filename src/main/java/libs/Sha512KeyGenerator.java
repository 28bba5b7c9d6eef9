/*
 * Binds DigestBase to the SHA-512 algorithm name and to the default provider from DigestDefaults.
 */
package libs;

public class Sha512KeyGenerator extends DigestBase {

    public Sha512KeyGenerator() {
        super("SHA-512", DigestDefaults.defaultProvider);
    }
}
