/*
 * Sets up an HmacSha1 Mac, taking the provider from SecurityProviders when one is found and the
 * default lookup otherwise.
 */
package libs;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HmacSha1Mac extends MacEngine {
    public HmacSha1Mac() {
        super("HmacSha1", 20, 12);
    }

    @Override
    public final void init(byte[] keyval) {
        try {
            mac = SecurityProviders.providerFor(algorithm) == null ? Mac.getInstance(algorithm) : Mac.getInstance(algorithm, SecurityProviders.providerFor(algorithm));

            // The key is cut to its first 20 bytes, or 16 when the system property
            // miscomputes.ssh2.hmac.keys is "true" in any letter case; a keyval shorter than that
            // makes arraycopy throw.
            int length = 20;
            if ("true".equalsIgnoreCase(java.lang.System.getProperty("miscomputes.ssh2.hmac.keys", "false"))) {
                length = 16;
            }

            byte[] key = new byte[length];
            java.lang.System.arraycopy(keyval, 0, key, 0, key.length);

            SecretKeySpec key2 = new SecretKeySpec(key, algorithm);
            mac.init(key2);
        } catch (Throwable t) {
            throw rethrow(new WrappedException2(t.getMessage(), t));
        }
    }

    // rethrows without declaring a checked exception
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the throwable is thrown unchanged with no throws
        // clause; the RuntimeException return type lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
