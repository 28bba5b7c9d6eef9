/*
 * Turns GOST3410 key objects into parameter objects. Each method accepts only its own key class,
 * copies the key value and the three numbers of the key's domain triple into a new
 * GostDomainParams, and wraps both in the matching params object. Any other key is rejected
 * through an error path.
 */
package libs;

import java.security.InvalidKeyException;
import java.security.PrivateKey;
import java.security.PublicKey;

public class Gost3410KeyConverter
{
    public static GostPrivateKeyParams toPrivateParams(
            PrivateKey key)
    {
        if (key instanceof GostPrivateKey)
        {
            GostPrivateKey k = (GostPrivateKey)key;

            final BigTriple gp = k.params.parameters;

            return new GostPrivateKeyParams(k.value, new GostDomainParams(gp.a, gp.b, gp.c));
        }

        // Every other key reaches this helper, including a null key because instanceof is false
        // for null; the null return is reached only if the helper returns.
        DocumentPartProcessor.throwInvalidKey("can't identify GOST3410 private key.");
        return null;
    }

    public static GostPublicKeyParams toPublicParams(
            PublicKey  key)
            throws InvalidKeyException
    {
        if (key instanceof GostPublicKey)
        {
            GostPublicKey k = (GostPublicKey)key;

            final BigTriple gp = k.params.parameters;

            return new GostPublicKeyParams(k.value, new GostDomainParams(gp.a, gp.b, gp.c));
        }

        throw new InvalidKeyException("can't identify GOST3410 public key: " + key.getClass().getName());
    }
}
