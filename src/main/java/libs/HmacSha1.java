/*
 * Builds a javax.crypto Mac for HmacSha1 with a 20-byte output size passed to MacEngine. It uses
 * the provider that SecurityProviders returns for the algorithm when there is one, and the
 * platform default otherwise.
 */
package libs;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HmacSha1 extends MacEngine {
    public HmacSha1() {
        super("HmacSha1", 20);
    }

    @Override
    public final void setKey(byte[] key) {
        try {
            try {
                this.mac = (SecurityProviders.getProvider(this.algorithm) == null ? Mac.getInstance(this.algorithm) : Mac.getInstance(this.algorithm, SecurityProviders.getProvider(this.algorithm)));
                // The key is cut to 20 bytes, or to 16 when the system property
                // miscomputes.ssh2.hmac.keys equals "true" in any case; later bytes are ignored.
                int keyLength = System.getProperty("miscomputes.ssh2.hmac.keys", "false").equalsIgnoreCase("true") ? 16 : 20;
                byte[] keyBytes = new byte[keyLength];
                for (int i = 0; i < keyLength; i++) {
                    keyBytes[i] = key[i];
                }
                this.mac.init(new SecretKeySpec(keyBytes, this.algorithm));
            } catch (Throwable e) {
                // Any failure, including a key shorter than keyLength, is wrapped in
                // UnreadableKeyException.
                throw new UnreadableKeyException(e.getMessage(), e);
            }
        } catch (Throwable thrown) {
            // The outer catch passes the wrapped exception on unchanged, without a throws clause.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
