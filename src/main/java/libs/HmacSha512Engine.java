/*
 * Sets up an HMAC engine on top of MacEngine. setKey uses the JCA provider that ProviderLookup
 * returns for the algorithm, or the platform default when it returns null, and keys the Mac with
 * the first 64 bytes of the supplied key.
 */
package libs;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HmacSha512Engine
        extends MacEngine {

    public HmacSha512Engine() {
        super("HmacSha512", 64);
    }

    public HmacSha512Engine(String algorithm, int keyLength, int inBandKeyLength) {
        super(algorithm, keyLength, inBandKeyLength);
    }


    @Override
    public final void setKey(byte[] key) {
        try {
            String algorithm = this.algorithm;
            try {
                if (ProviderLookup.getProvider(algorithm) == null) {
                    this.mac = Mac.getInstance(algorithm);
                } else {
                    this.mac = Mac.getInstance(algorithm, ProviderLookup.getProvider(algorithm));
                }
                byte[] keyBytes = new byte[64];
                // Only the first 64 bytes are used. A key shorter than 64 bytes makes arraycopy
                // throw, and that error comes out as WrappedException2.
                System.arraycopy(key, 0, keyBytes, 0, 64);
                SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, algorithm);
                this.mac.init(secretKeySpec);
            } catch (Throwable e) {
                throw new WrappedException2(e.getMessage(), e);
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Rethrows any Throwable without checking its type, so checked failures leave setKey with no
     * throws clause. The outer catch passes the WrappedException2 through unchanged, and the throw
     * in front of the call only satisfies the compiler.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
