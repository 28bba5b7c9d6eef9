package libs;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SignatureSpi;
import java.security.interfaces.RSAKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;

/**
 * RSA signatures with a block format of their own, chosen by the kind byte:
 * <ul>
 * <li>0: ANSI X9.31 (header 0x6b, 0xbb padding, 0xba, the hash, a two-byte trailer naming the
 * digest; the smaller of s and n - s is the signature);</li>
 * <li>1: ISO/IEC 9796-2 scheme 1 with message recovery and the implicit trailer 0xbc: as much of
 * the message as fits goes into the signature block ahead of the hash.</li>
 * </ul>
 */
public abstract class BaseCodec extends SignatureSpi {
    public final DigestFunction digest;
    public final RsaEngine cipher;
    public final byte kind;
    /** The message as fed, kept for ISO 9796-2, which places it in the block. */
    public final ByteArrayOutputStream message = new ByteArrayOutputStream();
    public BigInteger modulus;
    public byte[] block;

    public BaseCodec(DigestFunction digest, RsaEngine cipher, byte kind) {
        this.digest = digest;
        this.cipher = cipher;
        this.kind = kind;
    }

    /** The X9.31 / ISO 9796-2 hash identifier in the two-byte trailer (ISO/IEC 10118-3). */
    public int trailer() {
        String name = digest.getAlgorithm().toUpperCase(java.util.Locale.ROOT).replace("-", "");
        switch (name) {
            case "RIPEMD160":
                return 0x31cc;
            case "RIPEMD128":
                return 0x32cc;
            case "SHA1":
                return 0x33cc;
            case "SHA256":
                return 0x34cc;
            case "SHA512":
                return 0x35cc;
            case "SHA384":
                return 0x36cc;
            case "WHIRLPOOL":
                return 0x37cc;
            case "SHA224":
                return 0x38cc;
            case "SHA512/224":
                return 0x39cc;
            case "SHA512/256":
                return 0x3acc;
            default:
                throw new IllegalArgumentException("no valid trailer for digest: " + digest.getAlgorithm());
        }
    }

    private void start(boolean forSigning, java.security.Key key) throws InvalidKeyException {
        if (!(key instanceof RSAKey) || (forSigning ? !(key instanceof RSAPrivateKey) : !(key instanceof RSAPublicKey))) {
            throw new InvalidKeyException("Supplied key is not a " + (forSigning ? "RSAPrivateKey" : "RSAPublicKey") + " instance");
        }
        cipher.init(forSigning, key);
        modulus = ((RSAKey) key).getModulus();
        block = new byte[(modulus.bitLength() + 7) / 8];
        digest.reset();
        message.reset();
    }

    @Override
    public void engineInitSign(PrivateKey key) throws InvalidKeyException {
        start(true, key);
    }

    @Override
    public void engineInitVerify(PublicKey key) throws InvalidKeyException {
        start(false, key);
    }

    @Override
    public void engineUpdate(byte b) {
        digest.updateByte(b);
        message.write(b);
    }

    @Override
    public void engineUpdate(byte[] in, int offset, int length) {
        digest.update(in, offset, length);
        message.write(in, offset, length);
    }

    /** Fills block with the X9.31 form of the finished hash. */
    private void x931Block() {
        int trailer = trailer();
        int digestSize = digest.getDigestLength();
        int delta = block.length - digestSize - 2;
        digest.doFinal(delta, block);
        block[block.length - 2] = (byte) (trailer >>> 8);
        block[block.length - 1] = (byte) trailer;
        block[0] = 0x6b;
        for (int i = delta - 2; i != 0; i--) {
            block[i] = (byte) 0xbb;
        }
        block[delta - 1] = (byte) 0xba;
    }

    @Override
    public byte[] engineSign() {
        try {
            if (kind == 0) {
                x931Block();
                BigInteger t = new BigInteger(1, cipher.processBlock(0, block.length, block));
                t = t.min(modulus.subtract(t));
                return BigIntegerUtil.toUnsignedBytes((modulus.bitLength() + 7) / 8, t);
            }
            return iso9796Sign();
        } finally {
            message.reset();
        }
    }

    @Override
    public boolean engineVerify(byte[] signature) {
        try {
            if (kind == 0) {
                byte[] decrypted;
                try {
                    decrypted = cipher.processBlock(0, signature.length, signature);
                } catch (Exception e) {
                    return false;
                }
                BigInteger t = new BigInteger(1, decrypted);
                BigInteger f;
                if ((t.intValue() & 15) == 12) {
                    f = t;
                } else {
                    t = modulus.subtract(t);
                    if ((t.intValue() & 15) != 12) {
                        return false;
                    }
                    f = t;
                }
                x931Block();
                return MessageDigest.isEqual(block, BigIntegerUtil.toUnsignedBytes(block.length, f));
            }
            return iso9796Verify(signature);
        } finally {
            message.reset();
        }
    }

    /** ISO 9796-2 scheme 1 signing with the implicit trailer. */
    private byte[] iso9796Sign() {
        byte[] m = message.toByteArray();
        int digestSize = digest.getDigestLength();
        int keyBits = modulus.bitLength();
        byte[] out = new byte[(keyBits + 7) / 8 - 1];
        int delta = out.length - digestSize - 1;
        digest.doFinal(delta, out);
        out[out.length - 1] = (byte) 0xbc;
        int capacity = out.length - digestSize - 3;
        int header;
        int x = (digestSize + m.length) * 8 + 8 + 4 - out.length * 8;
        int recovered;
        if (x > 0) {
            recovered = Math.min(m.length - ((x + 7) / 8), capacity);
            header = 0x60;
        } else {
            recovered = m.length;
            header = 0x40;
        }
        delta -= recovered;
        System.arraycopy(m, 0, out, delta, recovered);
        if (delta - 1 > 0) {
            for (int i = delta - 1; i != 0; i--) {
                out[i] = (byte) 0xbb;
            }
            out[delta - 1] ^= 0x01;
            out[0] = 0x0b;
            out[0] |= header;
        } else {
            out[0] = 0x0a;
            out[0] |= header;
        }
        return cipher.processBlock(0, out.length, out);
    }

    /** ISO 9796-2 scheme 1 verification: the recovered part must match the message fed. */
    private boolean iso9796Verify(byte[] signature) {
        byte[] b;
        try {
            b = cipher.processBlock(0, signature.length, signature);
        } catch (Exception e) {
            return false;
        }
        byte[] m = message.toByteArray();
        if (((b[0] & 0xc0) ^ 0x40) != 0 || (b[b.length - 1] & 0xff) != 0xbc) {
            digest.reset();
            return false;
        }
        int start = 0;
        while (start != b.length && ((b[start] & 0x0f) ^ 0x0a) != 0) {
            start++;
        }
        start++;
        int digestSize = digest.getDigestLength();
        int off = b.length - 1 - digestSize;
        if (off - start <= 0) {
            digest.reset();
            return false;
        }
        byte[] hash = new byte[digestSize];
        digest.doFinal(0, hash);
        boolean valid = true;
        for (int i = 0; i != digestSize; i++) {
            valid &= hash[i] == b[off + i];
        }
        int recovered = off - start;
        boolean full = (b[0] & 0x20) == 0;
        if (full ? recovered != m.length : recovered > m.length) {
            return false;
        }
        for (int i = 0; i != recovered; i++) {
            valid &= m[i] == b[start + i];
        }
        return valid;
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
