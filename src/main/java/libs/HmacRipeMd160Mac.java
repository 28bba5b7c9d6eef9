/*
 * Keys an HMAC-RIPEMD-160 engine through the javax.crypto Mac API and reports that a key is always
 * required. Each setKey call gets a new Mac, stores it in the inherited mac field and initializes
 * it; failures are wrapped and rethrown unchecked.
 */
package libs;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HmacRipeMd160Mac extends MacEngine {
    public HmacRipeMd160Mac() {
        super("HmacRipeMd160", 20);
    }

    @Override
    public final boolean isKeyRequired() {
        return true;
    }

    @Override
    public final void setKey(byte[] key) {
        try {
            java.lang.String string = algorithm;
            Mac instance;
            try {
                // With no provider found for the name, the platform's default provider search is
                // used.
                if (ProviderLookup.getProvider(string) == null) {
                    instance = Mac.getInstance(string);
                } else {
                    instance = Mac.getInstance(string, ProviderLookup.getProvider(string));
                }
                mac = instance;

                // Only the first 20 bytes of the given key are used.
                byte[] newKey = new byte[20];
                // A null key or one shorter than 20 bytes makes this copy throw, and that failure
                // is wrapped below like any other.
                java.lang.System.arraycopy(key, 0, newKey, 0, 20);
                SecretKeySpec spec = new SecretKeySpec(newKey, string);
                instance.init(spec);
            } catch (Throwable e) {
                java.lang.String message = e.getMessage();
                throw new WrappedException2(message, e);
            }
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * Rethrows any Throwable without declaring it: the cast to a type variable is erased, so the
     * original exception propagates as is.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
