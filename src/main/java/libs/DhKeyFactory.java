/*
 * Converts Diffie-Hellman keys between JCA key interfaces, key specs and encoded key structures,
 * producing DhPublicKeyImpl and DhPrivateKeyImpl objects. Translation and spec generation copy the
 * key value and its parameters into fresh impl objects. Encoded keys are accepted under either of
 * two DH algorithm identifiers. Spec requests this class does not match are handed to
 * BaseKeyFactory.
 */
package libs;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import javax.crypto.interfaces.DHPrivateKey;
import javax.crypto.interfaces.DHPublicKey;
import javax.crypto.spec.DHParameterSpec;
import javax.crypto.spec.DHPrivateKeySpec;
import javax.crypto.spec.DHPublicKeySpec;

/**
 * DH
 */
public class DhKeyFactory
    extends BaseKeyFactory
{

    public DhKeyFactory() {
    }

    @Override
    public final java.security.Key engineTranslateKey(
        java.security.Key key)
    {
        // Copies y and the parameters into a new impl, so a DH key from any provider becomes this
        // factory's own type.
        if (key instanceof DHPublicKey) {
            DHPublicKey k = (DHPublicKey) key;
            DhPublicKeyImpl out = new DhPublicKeyImpl();
            out.y = k.getY();
            out.params = k.getParams();
            return out;
        }
        else if (key instanceof DHPrivateKey) {
            DHPrivateKey k = (DHPrivateKey) key;
            DhPrivateKeyImpl out = new DhPrivateKeyImpl();
            // Private keys also get a fresh attribute table; the public impl is given none.
            out.attributes = new UserInitTable();
            out.x = k.getX();
            out.params = k.getParams();
            return out;
        }

        // Reached for keys that are neither DH public nor DH private keys. The null below is
        // returned only if throwInvalidKey comes back normally.
        DocumentPartProcessor.throwInvalidKey("key type unknown");

        return null;
    }
 
    @Override
    public final PrivateKey createPrivateKey(PrivateKeyInfo info) { 
        // The OID in the key's algorithm identifier decides how the key is built.
        Asn1ObjectId algOid = info.algorithm.user; 

        // Two distinct identifiers are both taken as DH, and both build the same impl from the
        // encoded info.
        if (algOid.equals(PbeAlgorithmSet.DH)) {
            return new DhPrivateKeyImpl(info);
        }
        else if (algOid.equals(KeyType.DH))
        {
            return new DhPrivateKeyImpl(info);
        }
        else
        {
            // Unknown OIDs go to Preconditions.fail, with the OID placed in the message.
            Preconditions.fail("algorithm identifier ",algOid," in key not recognised");
            return null;
        }
    }

    @Override
    public final PublicKey createPublicKey(KeyInfoSequence info) {
        Asn1ObjectId algOid = info.algorithm.user;
 
        if (algOid.equals(PbeAlgorithmSet.DH)) {
            return new DhPublicKeyImpl(info);
        }
        else if (algOid.equals(KeyType.DH))
        {
            return new DhPublicKeyImpl(info);
        }
        else
        {
            Preconditions.fail("algorithm identifier ",algOid," in key not recognised");
            return null;
        }
    }

    @Override
    public final PrivateKey engineGeneratePrivate(
        KeySpec keySpec)
        throws InvalidKeySpecException
    {
        if (keySpec instanceof DHPrivateKeySpec) {
            DHPrivateKeySpec k = (DHPrivateKeySpec) keySpec;
            DhPrivateKeyImpl out = new DhPrivateKeyImpl();
            out.attributes = new UserInitTable();
            out.x = k.getX();
            // DHPrivateKeySpec carries p and g as separate values, so they are rebuilt into a
            // DHParameterSpec.
            out.params = new DHParameterSpec(k.getP(), k.getG());
            return out;
        }

        // Any other spec type is delegated to the base factory.
        return super.engineGeneratePrivate(keySpec);
    }

    @Override
    public final PublicKey engineGeneratePublic(
        KeySpec keySpec) throws InvalidKeySpecException
    {
        if (keySpec instanceof DHPublicKeySpec) {
            DHPublicKeySpec k = (DHPublicKeySpec) keySpec;
            DhPublicKeyImpl out = new DhPublicKeyImpl();
            out.y = k.getY();
            out.params = new DHParameterSpec(k.getP(), k.getG());
            return out;
        }

        return super.engineGeneratePublic(keySpec);
    }

    @Override
    public final KeySpec engineGetKeySpec(
        java.security.Key key,
        Class spec)
        throws InvalidKeySpecException
    {
        // isAssignableFrom lets a caller ask for DHPrivateKeySpec or any supertype such as KeySpec
        // and still get a DH spec back when the key is a DH private key.
        if (spec.isAssignableFrom(DHPrivateKeySpec.class)
            && key instanceof DHPrivateKey) {
            DHPrivateKey k = (DHPrivateKey) key;
            return new DHPrivateKeySpec(k.getX(), k.getParams().getP(), k.getParams().getG());
        }
        else if (spec.isAssignableFrom(DHPublicKeySpec.class)
            && key instanceof DHPublicKey) {
            DHPublicKey k = (DHPublicKey) key;
            return new DHPublicKeySpec(k.getY(), k.getParams().getP(), k.getParams().getG());
        }

        // Requests not matched above, such as a DH key paired with an unrelated spec class, go to
        // the base factory.
        return super.engineGetKeySpec(key, spec);
    }

}
