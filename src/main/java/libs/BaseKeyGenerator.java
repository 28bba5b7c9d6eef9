/*
 * Supplies keys for a JCA KeyGeneratorSpi by wrapping bytes from a shared RandomBytes source in a
 * SecretKeySpec tagged with the algorithm name. The init overloads and the first generateKey call
 * replace that source's state from a new RandomBytes, and needsInit records whether that has
 * happened.
 */
package libs;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidParameterException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public abstract class BaseKeyGenerator extends KeyGeneratorSpi {

    public final String algorithm;
    public final int keySize;
    public final RandomBytes params;
    /**
     * Stays true until a source is set up; passing a null random to engineInit(SecureRandom)
     * leaves it true.
     */
    public boolean needsInit = true;

    public BaseKeyGenerator(String algorithm, int keySize, RandomBytes params) {
        this.algorithm = algorithm;
        this.keySize = keySize;
        this.params = params;
    }

    @Override
    public SecretKey engineGenerateKey() {
        // Sets up lazily with a fresh SecureRandom and the constructor's keySize, so keys can be
        // made without any init call.
        if (needsInit) {
            SecureRandom r = new SecureRandom();
            RandomBytes p = new RandomBytes(keySize, r);
            params.setFrom(p);
            needsInit = false;
        }

        final byte[] next = params.nextRandomBytes();
        return new SecretKeySpec(next, algorithm);
    }

    @Override
    public final void engineInit(SecureRandom random) {
        if (random != null) {
            RandomBytes p = new RandomBytes(keySize, random);
            params.setFrom(p);
            needsInit = false;
        }
    }

    @Override
    public void engineInit(int keysize, SecureRandom random) {
        try {
            final SecureRandom r = random == null ? new SecureRandom() : random;
            // Uses the keysize argument rather than the keySize field, and an
            // IllegalArgumentException here becomes the InvalidParameterException the JCA contract
            // expects.
            RandomBytes p = new RandomBytes(keysize, r);
            params.setFrom(p);
            needsInit = false;
        } catch (IllegalArgumentException e) {
            throw new InvalidParameterException(e.getMessage());
        }
    }

    @Override
    public final void engineInit(AlgorithmParameterSpec params, SecureRandom random) throws InvalidAlgorithmParameterException {
        throw new InvalidAlgorithmParameterException("Not Implemented");
    }
}
