package libs;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HmacSha1Etm
    extends MacEngine {

    public HmacSha1Etm() {
        // 20 is the SHA-1 output size in bytes.
        super("HmacSha1", 20);
    }

    /*
     * When the "miscomputes.ssh2.hmac.keys" property is set, only the
     * first 16 bytes of the key are used.
     */
    @Override
    public final void setKey(final byte[] keyval) {
        try {
            final java.lang.String alg = this.algorithm;
            try {
                // Uses the provider from ProviderLookup when one exists for the algorithm,
                // otherwise the default.
                mac =
                    (ProviderLookup.getProvider(alg) == null ?
                     Mac.getInstance(alg) :
                     Mac.getInstance(alg,
                         ProviderLookup.getProvider(alg)));
                byte[] xkeyval = null;
                if (java.lang.System.
                    getProperty("miscomputes.ssh2.hmac.keys",
                        "false").
                    equalsIgnoreCase(
                        "true"))
                    xkeyval = new byte[16];
                else
                    xkeyval = new byte[20];
                // keyval must hold at least 16 or 20 bytes: shorter keys throw here, while longer
                // ones are cut to that length.
                java.lang.System.arraycopy(keyval, 0, xkeyval, 0,
                        xkeyval.length);
                SecretKeySpec keyspec =
                    new SecretKeySpec(xkeyval, alg);
                mac.init(keyspec);
            } catch (Throwable err) {
                // Every failure is wrapped in WrappedException2, then rethrown without a checked
                // declaration.
                throw new WrappedException2(err.getMessage(),
                                            err);
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public final boolean isReusable() {
        return true;
    }

    // Rethrows any throwable unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(
            Throwable thrown) throws T {
        throw (T) thrown;
    }
}
