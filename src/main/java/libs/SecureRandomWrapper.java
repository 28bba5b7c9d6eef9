package libs;

import java.security.SecureRandom;

/**
 * The SSH server's random number source: the generator ProviderLookup gives.
 */
public class SecureRandomWrapper {

    /** The generator. */
    public SecureRandom random;
}
