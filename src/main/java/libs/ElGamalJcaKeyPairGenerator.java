package libs;

import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.spec.DHParameterSpec;

/**
 * ElGamal key pair generator. Group parameters are built on the first generateKeyPair call unless
 * a parameter spec was given first.
 */
public class ElGamalJcaKeyPairGenerator extends KeyPairGenerator
{
    public final TaggedHolder engine;
    public int strength;
    public final byte certainty;
    public SecureRandom random;
    public boolean initialised;

    public ElGamalJcaKeyPairGenerator()
    {
        super("ElGamal");
        this.engine = new TaggedHolder((byte)25, false);
        // Strength 1024 and certainty 20 apply when initialize is never called.
        this.strength = 1024;
        this.certainty = 20;
        this.random = new SecureRandom();
        this.initialised = false;
    }

    @Override
    public final KeyPair generateKeyPair()
    {
        // Parameters are built once and reused. A later initialize(int, SecureRandom) changes
        // strength and random but does not rebuild a group that already exists.
        if (!this.initialised)
        {
            // Provider parameters for this strength are used when available; otherwise a safe
            // prime and generator are generated here, which can take long at large sizes.
            final DHParameterSpec spec = CryptoProvider.INSTANCE.getDhParameters(this.strength);
            DsaKeyGenerator engine;
            if (spec != null)
            {
                engine = new DsaKeyGenerator(this.random, new KeyTriple(spec.getL(), spec.getP(), spec.getG()));
            }
            else
            {
                final BigInteger[] primes = SafePrimes.generate(this.strength, this.certainty, this.random);
                engine = new DsaKeyGenerator(this.random, new KeyTriple(0, primes[0], SafePrimes.selectGenerator(primes[0], this.random)));
            }
            this.engine.params = engine;
            this.initialised = true;
        }
        final SharedHolder sharedHolder = this.engine.generate();
        // The generated holder carries the public part in extra and the private part in source.
        final DhPublicKeyParams dhPublicKeyParams = (DhPublicKeyParams)sharedHolder.extra;
        final DhPrivateKeyParams dhPrivateKeyParams = (DhPrivateKeyParams)sharedHolder.source;
        final ElGamalPubKey publicKey = new ElGamalPubKey();
        publicKey.y = dhPublicKeyParams.y;
        publicKey.params = new DhParameterSpec(dhPublicKeyParams.parameters.firstValue, dhPublicKeyParams.parameters.secondValue);
        final ElGamalPrivKey privateKey = new ElGamalPrivKey();
        // Each private key gets its own fresh attribute table.
        privateKey.attributes = new UserInitTable();
        privateKey.x = dhPrivateKeyParams.x;
        privateKey.params = new DhParameterSpec(dhPrivateKeyParams.parameters.firstValue, dhPrivateKeyParams.parameters.secondValue);
        return new KeyPair(publicKey, privateKey);
    }

    @Override
    public final void initialize(final int strength, final SecureRandom random)
    {
        this.strength = strength;
        this.random = random;
    }

    @Override
    public final void initialize(final AlgorithmParameterSpec algorithmParameterSpec, final SecureRandom secureRandom) throws InvalidAlgorithmParameterException
    {
        // Only the two DH spec types are accepted. Anything else is logged and ignored without an
        // exception, so the current state stays unchanged.
        if (!(algorithmParameterSpec instanceof DhParameterSpec) && !(algorithmParameterSpec instanceof DHParameterSpec))
        {
            ErrorLog.report("parameter object not a DHParameterSpec or an ElGamalParameterSpec");
            return;
        }
        DsaKeyGenerator engine;
        if (algorithmParameterSpec instanceof DhParameterSpec)
        {
            final DhParameterSpec dhParameterSpec = (DhParameterSpec)algorithmParameterSpec;
            // This spec type carries no L value, so 0 is passed.
            engine = new DsaKeyGenerator(secureRandom, new KeyTriple(0, dhParameterSpec.prime, dhParameterSpec.generator));
        }
        else
        {
            final DHParameterSpec dhParameterSpec2 = (DHParameterSpec)algorithmParameterSpec;
            engine = new DsaKeyGenerator(secureRandom, new KeyTriple(dhParameterSpec2.getL(), dhParameterSpec2.getP(), dhParameterSpec2.getG()));
        }
        this.engine.params = engine;
        this.initialised = true;
    }
}
