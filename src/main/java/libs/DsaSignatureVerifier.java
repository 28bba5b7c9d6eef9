/*
 * Verifies an SSH DSA signature by turning the raw r and s values of an ssh-dss blob into the
 * integer encoding that the signature engine expects.
 */
package libs;

import java.io.IOException;
import java.math.BigInteger;
import java.security.SignatureException;
import java.util.Arrays;

public final class DsaSignatureVerifier
    extends SshSignature
{
    public DsaSignatureVerifier(java.lang.String type, java.lang.String digestName)
    {
        super(type, digestName);
    }

    @Override
    public boolean verifySignature(byte[] signature)
    {
        try
        {
            byte[]       sig = SignatureBlob.extract("ssh-dss", signature);
            // The blob holds r in bytes 0 to 19 and s in bytes 20 to 39; signum 1 keeps both
            // values non-negative even when the top bit is set.
            BigInteger r = new BigInteger(1, Arrays.copyOfRange(sig, 0, 20));
            BigInteger s = new BigInteger(1, Arrays.copyOfRange(sig, 20, 40));

            return signatureEngine.verify(SshSignature.encodeIntegers(r, s));
        }
        catch (SignatureException e)
        {
            // Failures are logged and reported as a failed check instead of being thrown.
            Errors.report(e.getMessage(), e);
            return false;
        }
        catch (IOException e)
        {
            Errors.report(e.getMessage(), e);
            return false;
        }
    }
}
