/*
 * Converts between DSA key forms for a key factory. Encoded key infos are accepted only when their
 * algorithm identifier equals one of the ids in DsaOids.oids. Standard DSA key specs and keys
 * become DsaPrivateKeyImpl or DsaPublicKeyImpl by copying the key value and rebuilding or reusing
 * the p, q and g parameters. Spec types not handled here go on to BaseKeyFactory.
 */
package libs;

import java.math.BigInteger;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.DSAPrivateKey;
import java.security.interfaces.DSAPublicKey;
import java.security.spec.DSAParameterSpec;
import java.security.spec.DSAPrivateKeySpec;
import java.security.spec.DSAPublicKeySpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

public class DsaKeyFactory
    extends BaseKeyFactory
{
    /**
     * Linear scan of the known DSA ids; the first match builds the key straight from the encoded
     * info.
     */
    @Override
    public PrivateKey createPrivateKey(PrivateKeyInfo info)
    {
        Asn1ObjectId id = info.algorithm.user;

        for (int i = 0; i != DsaOids.oids.length; i++)
        {
            if (id.equals(DsaOids.oids[i]))
            {
                return new DsaPrivateKeyImpl(info);
            }
        }

        // Reached when no id matches; the null return is hit only if raise returns normally.
        ErrorUtils.raise("algorithm identifier ", id, " in key not recognised");
        return null;
    }

    /**
     * Same id check as createPrivateKey, producing the public key type instead.
     */
    @Override
    public PublicKey createPublicKey(KeyInfoSequence info)
    {
        Asn1ObjectId id = info.algorithm.user;

        for (int i = 0; i != DsaOids.oids.length; i++)
        {
            if (id.equals(DsaOids.oids[i]))
            {
                return new DsaPublicKeyImpl(info);
            }
        }

        ErrorUtils.raise("algorithm identifier ", id, " in key not recognised");
        return null;
    }

    @Override
    public PrivateKey engineGeneratePrivate(
        KeySpec keySpec)
        throws InvalidKeySpecException
    {
        // Only DSAPrivateKeySpec is handled here; any other spec type falls through to the base
        // factory.
        if (keySpec instanceof DSAPrivateKeySpec)
        {
            DSAPrivateKeySpec spec = (DSAPrivateKeySpec)keySpec;
            DsaPrivateKeyImpl key = new DsaPrivateKeyImpl();
            // Each private key built here starts with its own empty attribute table.
            key.attributes = new UserInitTable();
            key.x = spec.getX();
            BigInteger p = spec.getP();
            BigInteger q = spec.getQ();
            BigInteger g = spec.getG();
            key.params = new DSAParameterSpec(p, q, g);
            return key;
        }

        return super.engineGeneratePrivate(keySpec);
    }

    @Override
    public PublicKey engineGeneratePublic(
        KeySpec keySpec) throws InvalidKeySpecException
    {
        // Builds the public key from y and a new parameter spec made of p, q and g.
        if (keySpec instanceof DSAPublicKeySpec)
        {
            DSAPublicKeySpec spec = (DSAPublicKeySpec)keySpec;
            DsaPublicKeyImpl key = new DsaPublicKeyImpl();
            key.y = spec.getY();
            BigInteger p = spec.getP();
            BigInteger q = spec.getQ();
            BigInteger g = spec.getG();
            key.params = new DSAParameterSpec(p, q, g);
            return key;
        }

        return super.engineGeneratePublic(keySpec);
    }

    @Override
    public KeySpec engineGetKeySpec(
        java.security.Key       key,
        Class       keySpec) 
        throws InvalidKeySpecException
    {
        // isAssignableFrom accepts the spec class itself or any supertype, so asking for
        // KeySpec.class with a DSAPublicKey returns a DSAPublicKeySpec; the public branch is tried
        // first.
        if (keySpec.isAssignableFrom(DSAPublicKeySpec.class)
                    && key instanceof DSAPublicKey)
        {
            DSAPublicKey    k = (DSAPublicKey)key;

            return new DSAPublicKeySpec(k.getY(), k.getParams().getP(), k.getParams().getQ(), k.getParams().getG());
        }
        else  if (keySpec.isAssignableFrom(DSAPrivateKeySpec.class)
                    && key instanceof DSAPrivateKey)
        {
            DSAPrivateKey   k = (DSAPrivateKey)key;

            return new DSAPrivateKeySpec(k.getX(), k.getParams().getP(), k.getParams().getQ(), k.getParams().getG());
        }

        return super.engineGetKeySpec(key, keySpec);
    }

    @Override
    public java.security.Key engineTranslateKey(
        java.security.Key       key)
    {
        // Copies the key value and shares the source key's parameter object instead of rebuilding
        // it; a private key gets a fresh, empty attribute table.
        if (key instanceof DSAPublicKey)
        {
            DSAPublicKey    k = (DSAPublicKey)key;

            DsaPublicKeyImpl result = new DsaPublicKeyImpl();
            result.y = k.getY();
            result.params = k.getParams();
            return result;
        }
        else if (key instanceof DSAPrivateKey)
        {
            DSAPrivateKey   k = (DSAPrivateKey)key;

            DsaPrivateKeyImpl result = new DsaPrivateKeyImpl();
            result.attributes = new UserInitTable();
            result.x = k.getX();
            result.params = k.getParams();
            return result;
        }

        // Keys that are neither DSA public nor DSA private keys are rejected here rather than
        // passed to the base factory.
        KeyErrors.raise("key type unknown");
        return null;
    }
}
