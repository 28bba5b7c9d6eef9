/*
 * Key agreement service built on a FieldCurve. engineInit accepts a private key, stores its domain
 * parameters and hands the key to keyAgreement. A single engineDoPhase with the peer's public key
 * then stores the agreed value in result. keyParams also serves as the initialised flag, so
 * engineInit must come before engineDoPhase.
 */
package libs;

import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

public abstract class KeyAgreementBase extends AgreementSpiBase {
    public final FieldCurve keyAgreement;
    public DomainParams keyParams;
    public final String algorithmName;

    public KeyAgreementBase(String algorithmName, FieldCurve keyAgreement, KeyDerivationFunction derivationFunction) {
        super(algorithmName, derivationFunction);
        this.algorithmName = algorithmName;
        this.keyAgreement = keyAgreement;
    }

    @Override
    public final byte[] secretToBytes(BigInteger result) {
        // Length is the field size in bits rounded up to whole bytes: 256 gives 32, and 521 gives
        // (521+7)/8 = 66.
        return BigIntegerUtil.toUnsignedBytes((this.keyParams.curve.getFieldSize() + 7) / 8, result);
    }

    public final void initFromKey(java.security.Key parameters) throws InvalidKeyException {
        // A KdfOptions curve object is refused here whatever key is given.
        boolean instanceOf = this.keyAgreement instanceof KdfOptions;
        String algorithmName = this.algorithmName;
        if (instanceOf) {
            String name;
            // lastIndexOf(46) finds the last '.', so the message shows only the simple class name.
            throw new InvalidKeyException(StringUtils2.newBuilder(algorithmName, " key agreement requires ")
                    .append((name = ParameterSpecBase.class.getName()).substring(name.lastIndexOf(46) + 1))
                    .append(" for initialisation").toString());
        } else if (!(parameters instanceof PrivateKey)) {
            String name;
            throw new InvalidKeyException(StringUtils2.newBuilder(algorithmName, " key agreement requires ")
                    .append((name = BigPrivateKey.class.getName()).substring(name.lastIndexOf(46) + 1))
                    .append(" for initialisation").toString());
        } else {
            // Only the domain parameters are kept here; the key itself goes to keyAgreement.
            DsaParams params = (DsaKey) KeyParameterUtil.fromPrivateKey((PrivateKey) parameters);
            this.keyParams = params.domainParams;
            this.keyAgreement.setKey(params);
        }
    }

    @Override
    public final java.security.Key engineDoPhase(java.security.Key key, boolean lastPhase) throws InvalidKeyException {
        DomainParams domainParams = this.keyParams;
        String algorithm = this.algorithmName;
        // A null keyParams means initFromKey never completed.
        if (domainParams == null) {
            Assertions.fail(StringUtils2.concatStrings(algorithm, " not initialised."));
            return null;
        } else if (!lastPhase) {
            // Only one phase is supported, so lastPhase false is refused.
            Assertions.fail(StringUtils2.concatStrings(algorithm, " can only be between two parties."));
            return null;
        } else if (this.keyAgreement instanceof KdfOptions) {
            DsaPrivateKey publicKeyParams = (DsaPrivateKey) KeyParameterUtil.fromPublicKey((PublicKey) key);
            // This agreement type ends in a NullPointerException
            throw null;
        } else if (key instanceof PublicKey) {
            // Returns null because a two-party agreement has no intermediate key; the secret stays
            // in result.
            this.result = this.keyAgreement.encodeKey(KeyParameterUtil.fromPublicKey((PublicKey) key));
            return null;
        } else {
            String name;
            throw new InvalidKeyException(StringUtils2.newBuilder(algorithm, " key agreement requires ")
                    .append((name = EcPublicKey.class.getName()).substring(name.lastIndexOf(46) + 1))
                    .append(" for doPhase").toString());
        }
    }

    @Override
    public final void engineInit(java.security.Key key, SecureRandom secureRandom) throws InvalidKeyException {
        initFromKey(key);
    }

    @Override
    public final void engineInit(java.security.Key key, AlgorithmParameterSpec algorithmParameterSpec, SecureRandom secureRandom) throws InvalidAlgorithmParameterException, InvalidKeyException {
        // Only a null spec is accepted, and any parameters are reported through
        // ErrorLog.invalidParameter.
        if (algorithmParameterSpec == null) {
            initFromKey(key);
        } else {
            ErrorLog.invalidParameter("No algorithm parameters supported");
        }
    }
}
