/*
 * Computes an HMAC through the JCA Mac class. The constructor passes the algorithm name and 32 to
 * MacEngine. init uses a provider from ProviderLookup when one is found and the platform default
 * otherwise, then keys the Mac with the first 16 bytes of its input.
 */
package libs;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HmacSha256Mac extends MacEngine {
    public HmacSha256Mac() {
        super("HmacSha256", 32);
    }

    @Override
    public final void init(final byte[] data) {
        final String algorithm = this.algorithm;
        try {
            if (ProviderLookup.findProvider(algorithm) == null) {
                this.mac = Mac.getInstance(algorithm);
            } else {
                this.mac = Mac.getInstance(algorithm, ProviderLookup.findProvider(algorithm));
            }
            // Input shorter than 16 bytes makes arraycopy throw, and the catch below wraps that in
            // CryptoException.
            final byte[] key = new byte[16];
            System.arraycopy(data, 0, key, 0, 16);
            final SecretKeySpec sKey = new SecretKeySpec(key, algorithm);
            this.mac.init(sKey);
        } catch (final Throwable e) {
            // rethrown without declaring it as a checked exception
            throw sneakyThrow(new CryptoException(e.getMessage(), e));
        }
    }

    /**
     * The cast to T is erased, so the throwable is thrown unchanged; the return type only lets
     * callers write throw before the call.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
