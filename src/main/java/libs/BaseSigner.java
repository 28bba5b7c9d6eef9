package libs;

import java.io.ByteArrayOutputStream;
import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.SignatureSpi;
import java.security.interfaces.RSAKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.PSSParameterSpec;

/**
 * RSASSA-PSS signatures (RFC 8017, 8.1 and 9.1) over an RSA engine, with MGF1. The parameters
 * default to SHA-1, MGF1 with SHA-1, a 20-byte salt and trailer 0xbc, and may be set with a
 * PSSParameterSpec. In raw mode the data fed is the message hash itself.
 */
public abstract class BaseSigner extends SignatureSpi {
    public final RsaEngine cipher;
    public final boolean raw;
    public PSSParameterSpec spec;
    public final ByteArrayOutputStream data = new ByteArrayOutputStream();
    public MessageDigest digest;
    public MessageDigest mgfDigest;
    public RSAKey key;
    public SecureRandom random;

    public BaseSigner(RsaEngine cipher, PSSParameterSpec spec, boolean raw) {
        this.cipher = cipher;
        this.raw = raw;
        this.spec = spec != null ? spec : PSSParameterSpec.DEFAULT;
    }

    private void setUpDigests() throws NoSuchAlgorithmException {
        digest = MessageDigest.getInstance(spec.getDigestAlgorithm());
        AlgorithmParameterSpec mgf = spec.getMGFParameters();
        mgfDigest = MessageDigest.getInstance(mgf instanceof MGF1ParameterSpec
                ? ((MGF1ParameterSpec) mgf).getDigestAlgorithm() : spec.getDigestAlgorithm());
    }

    private void start(boolean forSigning, java.security.Key key) throws InvalidKeyException {
        if (forSigning ? !(key instanceof RSAPrivateKey) : !(key instanceof RSAPublicKey)) {
            throw new InvalidKeyException("Supplied key is not a " + (forSigning ? "RSAPrivateKey" : "RSAPublicKey") + " instance");
        }
        try {
            setUpDigests();
        } catch (NoSuchAlgorithmException e) {
            throw new InvalidKeyException(e.getMessage());
        }
        cipher.init(forSigning, key);
        this.key = (RSAKey) key;
        data.reset();
    }

    @Override
    public void engineInitSign(PrivateKey key) throws InvalidKeyException {
        start(true, key);
        random = appRandom != null ? appRandom : new SecureRandom();
    }

    @Override
    public void engineInitVerify(PublicKey key) throws InvalidKeyException {
        start(false, key);
    }

    @Override
    public void engineUpdate(byte b) {
        data.write(b);
    }

    @Override
    public void engineUpdate(byte[] in, int offset, int length) {
        data.write(in, offset, length);
    }

    /** The message hash: the data itself in raw mode, otherwise its digest. */
    private byte[] messageHash() {
        byte[] bytes = data.toByteArray();
        data.reset();
        if (raw) {
            if (bytes.length != digest.getDigestLength()) {
                throw new IllegalStateException("raw PSS needs a hash of " + digest.getDigestLength() + " bytes");
            }
            return bytes;
        }
        return digest.digest(bytes);
    }

    /** MGF1 of seed, length bytes long. */
    private byte[] mgf1(byte[] seed, int length) {
        byte[] mask = new byte[length];
        byte[] counter = new byte[4];
        int offset = 0;
        for (int i = 0; offset < length; i++) {
            BytePacking.intToBigEndian(i, 0, counter);
            mgfDigest.update(seed);
            mgfDigest.update(counter);
            byte[] block = mgfDigest.digest();
            int count = Math.min(block.length, length - offset);
            System.arraycopy(block, 0, mask, offset, count);
            offset += count;
        }
        return mask;
    }

    /** H = Hash(0x00 x 8 || mHash || salt). */
    private byte[] hashWithSalt(byte[] mHash, byte[] salt) {
        digest.update(new byte[8]);
        digest.update(mHash);
        digest.update(salt);
        return digest.digest();
    }

    @Override
    public byte[] engineSign() {
        byte[] mHash = messageHash();
        int emBits = key.getModulus().bitLength() - 1;
        int emLength = (emBits + 7) / 8;
        int hLength = digest.getDigestLength();
        int sLength = spec.getSaltLength();
        if (emLength < hLength + sLength + 2) {
            throw new IllegalStateException("key too small for specified hash and salt lengths");
        }
        byte[] salt = new byte[sLength];
        random.nextBytes(salt);
        byte[] h = hashWithSalt(mHash, salt);
        byte[] db = new byte[emLength - hLength - 1];
        db[db.length - sLength - 1] = 0x01;
        System.arraycopy(salt, 0, db, db.length - sLength, sLength);
        byte[] mask = mgf1(h, db.length);
        for (int i = 0; i < db.length; i++) {
            db[i] ^= mask[i];
        }
        db[0] &= (byte) (0xff >>> (8 * emLength - emBits));
        byte[] em = new byte[emLength];
        System.arraycopy(db, 0, em, 0, db.length);
        System.arraycopy(h, 0, em, db.length, hLength);
        em[emLength - 1] = (byte) 0xbc;
        return cipher.processBlock(0, em.length, em);
    }

    @Override
    public boolean engineVerify(byte[] signature) {
        byte[] mHash = messageHash();
        int emBits = key.getModulus().bitLength() - 1;
        int emLength = (emBits + 7) / 8;
        int hLength = digest.getDigestLength();
        int sLength = spec.getSaltLength();
        byte[] decrypted;
        try {
            decrypted = cipher.processBlock(0, signature.length, signature);
        } catch (Exception e) {
            return false;
        }
        if (decrypted.length > emLength) {
            for (int i = 0; i < decrypted.length - emLength; i++) {
                if (decrypted[i] != 0) {
                    return false;
                }
            }
        }
        byte[] em = new byte[emLength];
        int copy = Math.min(decrypted.length, emLength);
        System.arraycopy(decrypted, decrypted.length - copy, em, emLength - copy, copy);
        if (emLength < hLength + sLength + 2 || em[emLength - 1] != (byte) 0xbc) {
            return false;
        }
        byte[] db = new byte[emLength - hLength - 1];
        byte[] h = new byte[hLength];
        System.arraycopy(em, 0, db, 0, db.length);
        System.arraycopy(em, db.length, h, 0, hLength);
        int zeroBits = 8 * emLength - emBits;
        if (zeroBits > 0 && (db[0] & 0xff) >>> (8 - zeroBits) != 0) {
            return false;
        }
        byte[] mask = mgf1(h, db.length);
        for (int i = 0; i < db.length; i++) {
            db[i] ^= mask[i];
        }
        db[0] &= (byte) (0xff >>> (8 * emLength - emBits));
        int separator = db.length - sLength - 1;
        for (int i = 0; i < separator; i++) {
            if (db[i] != 0) {
                return false;
            }
        }
        if (db[separator] != 0x01) {
            return false;
        }
        byte[] salt = new byte[sLength];
        System.arraycopy(db, separator + 1, salt, 0, sLength);
        return MessageDigest.isEqual(h, hashWithSalt(mHash, salt));
    }

    @Override
    public void engineSetParameter(AlgorithmParameterSpec params) throws InvalidAlgorithmParameterException {
        if (!(params instanceof PSSParameterSpec)) {
            throw new InvalidAlgorithmParameterException("Only PSSParameterSpec supported");
        }
        PSSParameterSpec newSpec = (PSSParameterSpec) params;
        if (!"MGF1".equalsIgnoreCase(newSpec.getMGFAlgorithm())) {
            throw new InvalidAlgorithmParameterException("unknown mask generation function specified");
        }
        if (newSpec.getTrailerField() != 1) {
            throw new InvalidAlgorithmParameterException("unknown trailer field");
        }
        this.spec = newSpec;
        try {
            setUpDigests();
        } catch (NoSuchAlgorithmException e) {
            throw new InvalidAlgorithmParameterException(e.getMessage());
        }
    }

    @Override
    public AlgorithmParameters engineGetParameters() {
        try {
            AlgorithmParameters parameters = AlgorithmParameters.getInstance("RSASSA-PSS");
            parameters.init(spec);
            return parameters;
        } catch (Exception e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    @Override
    public void engineSetParameter(String param, Object value) {
        throw new UnsupportedOperationException("engineSetParameter unsupported");
    }

    @Override
    public Object engineGetParameter(String param) {
        throw new UnsupportedOperationException("engineGetParameter unsupported");
    }
}
