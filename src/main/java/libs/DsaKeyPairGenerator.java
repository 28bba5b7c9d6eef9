/*
 * DSA KeyPairGenerator that either builds domain parameters or accepts given ones, then derives
 * key pairs through an ElGamalKeyPairGenerator holding a DsaKeyGenerator. initialize(int) records
 * strength and random and clears the initialised flag, so the next generateKeyPair builds fresh
 * parameters. Initializing with a DSAParameterSpec installs those parameters directly and sets the
 * flag. generateKeyPair repacks the generated values into DsaPublicKeyImpl and DsaPrivateKeyImpl,
 * each with its own DSAParameterSpec.
 */
package libs;

import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.DSAParameterSpec;

public class DsaKeyPairGenerator extends KeyPairGenerator
{
    /**
     * Holds the DsaKeyGenerator that generateKeyPair draws from; it is replaced on each parameter
     * build or spec install.
     */
    public final ElGamalKeyPairGenerator params;
    public int strength;
    public SecureRandom random;
    public boolean initialised;
    public final byte hashLength;
    
    public DsaKeyPairGenerator() {
        super("DSA");
        this.params = new ElGamalKeyPairGenerator();
        this.strength = 1024;
        this.hashLength = 20;
        this.random = new SecureRandom();
        this.initialised = false;
    }
    
    @Override
    public final KeyPair generateKeyPair() {
        if (!this.initialised) {
            final DsaParamsBuilder generator = new DsaParamsBuilder();
            generator.size = this.strength;
            // Subgroup size follows strength: 1024 gives 160, and 2048 or more gives 256.
            generator.subgroupSize = this.strength > 1024 ? 256 : 160;
            generator.hashLength = this.hashLength;
            generator.random = this.random;
            generator.strict = false;
            generator.index = -1;
            final DsaKeyGenerator keyGenerator = new DsaKeyGenerator(this.random, generator.build());
            this.params.getClass();
            this.params.params = keyGenerator;
            // Parameters are built once and reused until a later initialize(int) causes them
            // to be rebuilt.
            this.initialised = true;
        }
        // extra carries the public value and source carries the private value, each with its
        // CurveParams.
        final SharedHolder generate = this.params.generateKeyPair();
        final BigIntegerPublicKeyParams rb = (BigIntegerPublicKeyParams)generate.extra;
        final BigIntegerKeyParams pb = (BigIntegerKeyParams)generate.source;
        final DsaPublicKeyImpl publicKey = new DsaPublicKeyImpl();
        publicKey.y = rb.publicValue;
        // DSAParameterSpec takes p, q and g in that order, so modulus, coefficientB and
        // coefficientA are passed in those roles.
        publicKey.params = new DSAParameterSpec(((CurveParams)rb.config).modulus, ((CurveParams)rb.config).coefficientB, ((CurveParams)rb.config).coefficientA);
        final DsaPrivateKeyImpl privateKey = new DsaPrivateKeyImpl();
        privateKey.attributes = new UserInitTable();
        privateKey.x = pb.value;
        privateKey.params = new DSAParameterSpec(((CurveParams)pb.config).modulus, ((CurveParams)pb.config).coefficientB, ((CurveParams)pb.config).coefficientA);
        return new KeyPair(publicKey, privateKey);
    }
    
    @Override
    public final void initialize(final int maxLength, final SecureRandom secureRandom) {
        // Accepted values are 512 to 1023 in steps of 64, then 1024, 2048, 3072 and 4096. For
        // example, 768 passes (768 % 64 == 0) and 1536 fails (1536 % 1024 == 512).
        if (maxLength < 512 || maxLength > 4096 || (maxLength < 1024 && maxLength % 64 != 0) || (maxLength >= 1024 && maxLength % 1024 != 0)) {
            TaggedFunction.throwInvalidParameter("strength must be from 512 - 4096 and a multiple of 1024 above 1024");
            return;
        }
        this.strength = maxLength;
        this.random = secureRandom;
        this.initialised = false;
    }
    
    @Override
    public final void initialize(final AlgorithmParameterSpec params, final SecureRandom secureRandom) throws InvalidAlgorithmParameterException {
        if (params instanceof DSAParameterSpec) {
            final DSAParameterSpec dsaParameterSpec = (DSAParameterSpec)params;
            // The spec is used as given, so no parameters are generated. strength and random keep
            // their values, and secureRandom goes only to this DsaKeyGenerator.
            final DsaKeyGenerator keyGenerator = new DsaKeyGenerator(secureRandom, new CurveParams(dsaParameterSpec.getP(), dsaParameterSpec.getQ(), dsaParameterSpec.getG()));
            this.params.getClass();
            this.params.params = keyGenerator;
            this.initialised = true;
            return;
        }
        // Any other spec type is logged, and the generator's state stays as it was.
        ErrorLog.logError("parameter object not a DSAParameterSpec");
    }
}
