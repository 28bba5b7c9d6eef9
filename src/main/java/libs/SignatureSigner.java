/*
 * Signer whose digest is resolved from the Signature's algorithm name.
 */
package libs;

import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.security.Signer;

public final class SignatureSigner extends Signer
{
    public final DigestAlgorithm digest;
    public final SigningKey keyPair;

    public SignatureSigner(final Signature signature, final SigningKey keyPair) {
        this.keyPair = keyPair;
        try {
            this.digest = DigestAlgorithm.forName(signature.getAlgorithm());
        }
        catch (NoSuchAlgorithmException e) {
            ErrorUtils.fail(e.getMessage(), "internal error! ");
            // throw null raises a NullPointerException if fail returns, and it lets the final
            // digest count as assigned on every path.
            throw null;
        }
    }
}
