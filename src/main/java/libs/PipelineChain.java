package libs;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.SecureRandom;

/**
 * The integrated encryption scheme over elliptic curves (IEEE P1363a ECIES, stream mode): an
 * ephemeral key pair is agreed with the recipient's key, the key derivation function turns
 * V || Z (ephemeral public key and shared secret) into an XOR key and a MAC key, and the output is
 * V || C || T with C the XORed message and T the MAC over C and the encoding vector.
 */
public class PipelineChain {
    public final FieldCurve agreement;
    public final KeyDerivationFunction kdf;
    public final MessageAuthenticator mac;
    /** Derivation and encoding vectors (may be null) and the MAC key size in bits. */
    public byte[] derivation;
    public byte[] encoding;
    public int macKeyBits = 128;

    public PipelineChain(FieldCurve agreement, KeyDerivationFunction kdf, MessageAuthenticator mac) {
        this.agreement = agreement;
        this.kdf = kdf;
        this.mac = mac;
    }

    /** Z as field-size bytes. */
    private byte[] sharedSecret(DsaKey privateKey, DsaPrivateKey publicKey) {
        agreement.setKey(privateKey);
        BigInteger z = agreement.encodeKey(publicKey);
        return BigIntegerUtil.toUnsignedBytes(agreement.getFieldSize(), z);
    }

    /** The XOR key (first) and MAC key (second) for a message of length bytes. */
    private byte[][] keys(byte[] v, byte[] z, int length) {
        byte[] vz = new byte[v.length + z.length];
        System.arraycopy(v, 0, vz, 0, v.length);
        System.arraycopy(z, 0, vz, v.length, z.length);
        kdf.initDerivation(new BytePair(vz, derivation));
        byte[] k = new byte[length + macKeyBits / 8];
        kdf.generateBytes(k.length, k);
        byte[] k2 = new byte[macKeyBits / 8];
        byte[] k1 = new byte[length];
        System.arraycopy(k, 0, k2, 0, k2.length);
        System.arraycopy(k, k2.length, k1, 0, k1.length);
        return new byte[][] {k1, k2};
    }

    private byte[] tag(byte[] macKey, byte[] c, int offset, int length) {
        byte[] t = new byte[mac.getMacSize()];
        mac.init(new ByteArrayBlock(macKey));
        mac.update(c, offset, length);
        if (encoding != null) {
            mac.update(encoding, 0, encoding.length);
        }
        mac.doFinal(t);
        return t;
    }

    /** Encrypts message for the recipient's public key. */
    public byte[] encrypt(byte[] message, DsaPrivateKey recipient, SecureRandom random) {
        DomainParams domain = recipient.domain;
        BigInteger n = domain.order;
        BigInteger d;
        do {
            d = new BigInteger(n.bitLength(), random);
        } while (d.signum() == 0 || d.compareTo(n) >= 0);
        byte[] v = domain.generator.multiply(d).normalize().getEncoded(false);
        byte[][] k = keys(v, sharedSecret(new DsaKey(d, domain), recipient), message.length);
        byte[] c = new byte[message.length];
        for (int i = 0; i < c.length; i++) {
            c[i] = (byte) (message[i] ^ k[0][i]);
        }
        byte[] t = tag(k[1], c, 0, c.length);
        byte[] out = new byte[v.length + c.length + t.length];
        System.arraycopy(v, 0, out, 0, v.length);
        System.arraycopy(c, 0, out, v.length, c.length);
        System.arraycopy(t, 0, out, v.length + c.length, t.length);
        return out;
    }

    /** Decrypts V || C || T with the recipient's private key; a wrong MAC is refused. */
    public byte[] decrypt(byte[] in, DsaKey recipient) throws InvalidKeyException {
        DomainParams domain = recipient.domain;
        int fieldLength = (domain.curve.getFieldSize() + 7) / 8;
        if (in.length == 0) {
            throw new InvalidKeyException("empty ciphertext");
        }
        int vLength = in[0] == 0x04 ? 2 * fieldLength + 1 : fieldLength + 1;
        int macSize = mac.getMacSize();
        int cLength = in.length - vLength - macSize;
        if (cLength < 0) {
            throw new InvalidKeyException("ciphertext too short");
        }
        byte[] v = new byte[vLength];
        System.arraycopy(in, 0, v, 0, vLength);
        DsaPrivateKey ephemeral = new DsaPrivateKey(domain.curve.decodePoint(v), domain);
        byte[][] k = keys(v, sharedSecret(recipient, ephemeral), cLength);
        byte[] t = tag(k[1], in, vLength, cLength);
        byte[] given = new byte[macSize];
        System.arraycopy(in, vLength + cLength, given, 0, macSize);
        if (!MessageDigest.isEqual(t, given)) {
            throw new InvalidKeyException("invalid MAC");
        }
        byte[] message = new byte[cLength];
        for (int i = 0; i < cLength; i++) {
            message[i] = (byte) (in[vLength + i] ^ k[0][i]);
        }
        return message;
    }
}
