package libs;

import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Which JCE provider the SSH server's algorithms are created with. An algorithm mapped in
 * algorithmProviders uses that provider; any other gets null, which tells callers to use the
 * JCE's own provider order. installBouncyCastle registers the bundled CryptoProvider.
 */
public abstract class ProviderLookup {

    /** Providers chosen for single algorithms, by JCE algorithm name. */
    public static final Map<String, Provider> algorithmProviders = new ConcurrentHashMap<>();

    /** The bundled provider once installed; null when none is or after it was disabled. */
    public static CryptoProvider provider;

    /** The bundled provider as installed, kept for its name when it is disabled. */
    public static Provider bcProvider;

    /** Whether the bundled provider may be installed; null until decided, FALSE once disabled. */
    public static Boolean bcEnabled;

    /** The JCE name of elliptic-curve key pairs: "EC" or, where a provider wants it, "ECDSA". */
    public static String ecAlgorithm = "EC";

    /** The RSA OAEP transformation of the RSA key exchange, as the providers name it. */
    public static String rsaOaepAlgorithm = "RSA/ECB/OAEPWithSHA-1AndMGF1Padding";

    private static SecureRandom secureRandom;

    /**
     * The provider chosen for algorithm, or null for the JCE's default order.
     */
    public static Provider lookup(String algorithm) {
        return algorithm == null ? null : algorithmProviders.get(algorithm);
    }

    // Other names of lookup.
    public static Provider findProvider(String algorithm) { return lookup(algorithm); }
    public static Provider getProvider(String algorithm) { return lookup(algorithm); }
    public static Provider find(String algorithm) { return lookup(algorithm); }
    public static Provider providerFor(String algorithm) { return lookup(algorithm); }

    /**
     * Whether the bundled provider is installed and in use.
     */
    public static boolean isActive() {
        return provider != null;
    }

    /**
     * Registers the bundled provider with the JCE (first in order when first is true, else
     * last) unless a provider of its name is there already, and uses it for DH, whose platform
     * versions limit the group sizes SSH needs. Throws IllegalStateException when it cannot be
     * created.
     */
    public static synchronized void installBouncyCastle(boolean first) {
        CryptoProvider installed;
        try {
            installed = new CryptoProvider();
        } catch (Throwable t) {
            throw new IllegalStateException(t.getMessage(), t);
        }
        Provider registered = Security.getProvider(installed.getName());
        if (registered == null) {
            if (first) {
                Security.insertProviderAt(installed, 1);
            } else {
                Security.addProvider(installed);
            }
            registered = installed;
        }
        provider = registered instanceof CryptoProvider ? (CryptoProvider) registered : installed;
        bcProvider = registered;
        bcEnabled = Boolean.TRUE;
        algorithmProviders.put("DH", registered);
    }

    /**
     * The random number generator the SSH server shares, created on first use.
     */
    public static synchronized SecureRandom getSecureRandom() {
        if (secureRandom == null) {
            secureRandom = new SecureRandom();
        }
        return secureRandom;
    }
}
