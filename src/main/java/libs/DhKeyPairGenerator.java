/*
 * Generates Diffie-Hellman key pairs as a "DH" KeyPairGenerator. Parameters are fixed once per
 * instance. They are either set directly through a DHParameterSpec or resolved on the first
 * generateKeyPair call, in this order: from a static per-strength cache, from the CryptoProvider
 * defaults, or by generating new ones and caching them. Each call then asks paramsHolder for a raw
 * pair and wraps its values in public and private key objects that carry a DHParameterSpec.
 */
package libs;

import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Hashtable;

import javax.crypto.spec.DHParameterSpec;

public class DhKeyPairGenerator extends KeyPairGenerator {
    public KeyPairParams params2;
    public final DiffieHellmanKeyGen paramsHolder;
    public int strength;
    public SecureRandom random2;
    public boolean initialized;
    /**
     * Maps a strength in bits to generated KeyPairParams and is shared by all instances.
     */
    public static final Hashtable paramCache;
    /**
     * Passed to the parameter generator as the private value size in bits.
     */
    public final byte privateValueBits;
    public static final java.lang.Object cacheLock;

    public DhKeyPairGenerator() {
        super("DH");
        this.paramsHolder = new DiffieHellmanKeyGen((byte)0);
        // Strength stays at 1024 bits unless initialize(int, SecureRandom) changes it.
        this.strength = 1024;
        this.privateValueBits = 20;
        this.random2 = new SecureRandom();
        this.initialized = false;
    }
    
    @Override
    public final KeyPair generateKeyPair() {
        // Parameters are resolved only on the first call; later calls reuse paramsHolder.params.
        if (!this.initialized) {
            final Integer size = this.strength;
            if (DhKeyPairGenerator.paramCache.containsKey(size)) {
                this.params2 = (KeyPairParams) DhKeyPairGenerator.paramCache.get(size);
            }
            else {
                // Default parameters from the provider take priority and are never put in the cache.
                final DHParameterSpec defaultSpec = CryptoProvider.INSTANCE.getDhParameters(this.strength);
                if (defaultSpec != null) {
                    this.params2 = new KeyPairParams(this.random2, new DhParameters(defaultSpec.getL(), defaultSpec.getP(), defaultSpec.getG()));
                }
                else {
                    // The cache is checked again under the lock so that two threads asking for the
                    // same strength do not both generate parameters; the first one stores them and
                    // the second reuses them.
                    synchronized (DhKeyPairGenerator.cacheLock) {
                        if (DhKeyPairGenerator.paramCache.containsKey(size)) {
                            this.params2 = (KeyPairParams) DhKeyPairGenerator.paramCache.get(size);
                        }
                        else {
                            final DhParametersGenerator primeGenerator = new DhParametersGenerator();
                            primeGenerator.size = this.strength;
                            primeGenerator.privateValueBits = this.privateValueBits;
                            primeGenerator.random = this.random2;
                            final DhParameters generated = primeGenerator.generate();
                            DhKeyPairGenerator.paramCache.put(size, this.params2 = new KeyPairParams(this.random2, generated));
                        }
                    }
                }
            }
            this.paramsHolder.params = this.params2;
            this.initialized = true;
        }
        final SharedHolder kpiFromRsaHolder = this.paramsHolder.generateKeyPair();
        // extra supplies the public value and its parameters, and source supplies the private
        // value and its parameters.
        final PublicKeyParameters rsaPub = (PublicKeyParameters)(CipherKey)kpiFromRsaHolder.extra;
        final DhPublicKey rsaPriv = (DhPublicKey)(CipherKey)kpiFromRsaHolder.source;
        final GeneratedDhPublicKey dhPub = new GeneratedDhPublicKey();
        dhPub.y = rsaPub.value;
        final DhParameters dhParams = rsaPub.params;
        // DHParameterSpec takes prime, generator, then the private value length, so maxLength
        // fills the third argument.
        dhPub.params = new DHParameterSpec(dhParams.prime, dhParams.generator, dhParams.maxLength);
        final GeneratedDhPrivateKey dhPriv = new GeneratedDhPrivateKey();
        dhPriv.attributes = new UserInitTable();
        dhPriv.x = rsaPriv.publicValue;
        final DhParameters dhParamsPriv = rsaPriv.params;
        dhPriv.params = new DHParameterSpec(dhParamsPriv.prime, dhParamsPriv.generator, dhParamsPriv.maxLength);
        return new KeyPair(dhPub, dhPriv);
    }
    
    @Override
    public final void initialize(final int strength, final SecureRandom random2) {
        this.strength = strength;
        this.random2 = random2;
    }
    
    @Override
    public final void initialize(final AlgorithmParameterSpec params, final SecureRandom random) throws InvalidAlgorithmParameterException {
        if (params instanceof DHParameterSpec) {
            // DhParameters takes L first, then P and G, which differs from the argument order of
            // DHParameterSpec's constructor.
            this.params2 = new KeyPairParams(random, new DhParameters(((DHParameterSpec)params).getL(), ((DHParameterSpec)params).getP(), ((DHParameterSpec)params).getG()));
            this.paramsHolder.params = this.params2;
            // Because initialized is set here, generateKeyPair skips the cache and provider
            // lookup.
            this.initialized = true;
            return;
        }
        // Any other spec type is reported as an invalid parameter and leaves the generator's state
        // as it was.
        ErrorLog.throwInvalidParameter("parameter object not a DHParameterSpec");
    }
    
    static {
        paramCache = new Hashtable();
        cacheLock = new java.lang.Object();
    }
}
