package libs;

import java.security.Provider;

/**
 * The providers chosen for the SSH server's digests when this class was first used: the one
 * ProviderLookup names for each algorithm, or null for the default lookup.
 */
public final class DigestProviders {

    /** The provider of SHA-1. */
    public static final Provider SHA1 = ProviderLookup.lookup("SHA-1");

    private DigestProviders() {
    }
}
