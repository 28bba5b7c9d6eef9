/*
 * Describes key generation on a named elliptic curve and applies that name to a key-pair
 * initializer.
 */
package libs;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.ECGenParameterSpec;

public final class NamedCurveSpec extends KeyGenSpec {
    public final String curveName;

    public NamedCurveSpec(String str, DigestHelper cj) {
        super(new NamePair("", ""), cj);
        this.curveName = str;
    }

    @Override
    public final void applyTo(KeyPairInitializer initializer) throws InvalidAlgorithmParameterException, InvalidKeyException {
        // The curve name is not checked here; the initializer's handling of the spec decides
        // whether an unknown name fails.
        ECGenParameterSpec eCGenParameterSpec = new ECGenParameterSpec(this.curveName);
        initializer.initialize(eCGenParameterSpec);
    }
}
