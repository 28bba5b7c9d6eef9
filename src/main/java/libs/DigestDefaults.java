package libs;

import java.security.Provider;

/**
 * The provider of the SSH server's SHA-512 digests chosen when this class was first used: the
 * one ProviderLookup names, or null for the default lookup.
 */
public final class DigestDefaults {

    /** The provider of SHA-512. */
    public static final Provider defaultProvider = ProviderLookup.lookup("SHA-512");

    private DigestDefaults() {
    }
}
