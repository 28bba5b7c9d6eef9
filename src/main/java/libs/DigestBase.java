package libs;

import java.security.Provider;

/**
 * An SSH server digest of the named JCE algorithm from a chosen provider (the default lookup
 * when it is null). An unknown algorithm is thrown as NoSuchAlgorithmException, undeclared.
 */
public class DigestBase extends DigestWrapper {

    public DigestBase(String algorithm, Provider provider) {
        super(algorithm, provider);
    }
}
