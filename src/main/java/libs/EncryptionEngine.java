package libs;

import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * The Integrated Encryption Scheme (IES): a key agreement gives a shared value, a KDF stretches it
 * into an encryption key and a MAC key, the message is encrypted (with the block cipher, or XORed
 * with key bytes where there is none) and a MAC over the ciphertext, the encoding vector and its
 * length tag is appended.
 */
public class EncryptionEngine {
    public final FieldCurve agreement;
    public final KeyDerivationFunction kdf;
    public final BufferedBuffer mac;
    /** The block cipher, or null to XOR with key bytes. */
    public final PaddedBufferedCipher cipher;

    public boolean forEncryption;
    public CipherKey privateKey;
    public CipherKey publicKey;
    /** The KDF's derivation vector, may be null. */
    public byte[] derivation;
    /** The encoding vector folded into the MAC, may be null. */
    public byte[] encoding;
    /** The MAC key size in bits. */
    public int macKeySize;
    /** The cipher key size in bits (used only with a block cipher). */
    public int cipherKeySize;

    public EncryptionEngine(FieldCurve agreement, KeyDerivationFunction kdf, BufferedBuffer mac) {
        this(agreement, kdf, mac, null);
    }

    public EncryptionEngine(FieldCurve agreement, KeyDerivationFunction kdf, BufferedBuffer mac, PaddedBufferedCipher cipher) {
        this.agreement = agreement;
        this.kdf = kdf;
        this.mac = mac;
        this.cipher = cipher;
    }

    /**
     * Sets up a message: the own private key and the peer's public key, the derivation and
     * encoding vectors and the key sizes in bits.
     */
    public void init(boolean forEncryption, CipherKey privateKey, CipherKey publicKey, byte[] derivation,
            byte[] encoding, int macKeySize, int cipherKeySize) {
        this.forEncryption = forEncryption;
        this.privateKey = privateKey;
        this.publicKey = publicKey;
        this.derivation = derivation;
        this.encoding = encoding;
        this.macKeySize = macKeySize;
        this.cipherKeySize = cipherKeySize;
    }

    /**
     * The length tag of the encoding vector that goes into the MAC: its length in bits as 8
     * big-endian bytes, all zero for none.
     */
    public byte[] encodeLength(byte[] encoding) {
        byte[] tag = new byte[8];
        if (encoding != null) {
            long bits = encoding.length * 8L;
            for (int i = 0; i < 8; i++) {
                tag[i] = (byte) (bits >>> (56 - 8 * i));
            }
        }
        return tag;
    }

    /** Encrypts (ciphertext and tag) or decrypts (checking the tag) len bytes of in from inOff. */
    public byte[] processBlock(byte[] in, int inOff, int len) {
        this.agreement.setKey(this.privateKey);
        BigInteger shared = this.agreement.encodeKey(this.publicKey);
        byte[] z = toFixedLength(shared, this.agreement.getFieldSize());
        this.kdf.initDerivation(new BytePair(z, this.derivation));
        return this.forEncryption ? encrypt(in, inOff, len) : decrypt(in, inOff, len);
    }

    private byte[] encrypt(byte[] in, int inOff, int len) {
        int macKeyLength = this.macKeySize / 8;
        byte[] c;
        byte[] k2 = new byte[macKeyLength];
        if (this.cipher == null) {
            byte[] k = new byte[len + macKeyLength];
            this.kdf.generateBytes(k.length, k);
            c = new byte[len];
            for (int i = 0; i < len; i++) {
                c[i] = (byte) (in[inOff + i] ^ k[i]);
            }
            System.arraycopy(k, len, k2, 0, macKeyLength);
        } else {
            byte[] k1 = new byte[this.cipherKeySize / 8];
            byte[] k = new byte[k1.length + macKeyLength];
            this.kdf.generateBytes(k.length, k);
            System.arraycopy(k, 0, k1, 0, k1.length);
            System.arraycopy(k, k1.length, k2, 0, macKeyLength);
            this.cipher.init(true, new ByteArrayBlock(k1));
            byte[] out = new byte[this.cipher.getOutputSize(len)];
            int n = this.cipher.processBytes(inOff, len, 0, in, out);
            n += this.cipher.doFinal(n, out);
            c = new byte[n];
            System.arraycopy(out, 0, c, 0, n);
        }
        byte[] t = tag(k2, c, c.length);
        byte[] result = new byte[c.length + t.length];
        System.arraycopy(c, 0, result, 0, c.length);
        System.arraycopy(t, 0, result, c.length, t.length);
        return result;
    }

    private byte[] decrypt(byte[] in, int inOff, int len) {
        int macSize = this.mac.getMacSize();
        if (len < macSize) {
            throw new IllegalArgumentException("length of input must be greater than the MAC");
        }
        int cLen = len - macSize;
        byte[] c = new byte[cLen];
        System.arraycopy(in, inOff, c, 0, cLen);
        int macKeyLength = this.macKeySize / 8;
        byte[] k2 = new byte[macKeyLength];
        byte[] m;
        if (this.cipher == null) {
            byte[] k = new byte[cLen + macKeyLength];
            this.kdf.generateBytes(k.length, k);
            m = new byte[cLen];
            for (int i = 0; i < cLen; i++) {
                m[i] = (byte) (c[i] ^ k[i]);
            }
            System.arraycopy(k, cLen, k2, 0, macKeyLength);
        } else {
            byte[] k1 = new byte[this.cipherKeySize / 8];
            byte[] k = new byte[k1.length + macKeyLength];
            this.kdf.generateBytes(k.length, k);
            System.arraycopy(k, 0, k1, 0, k1.length);
            System.arraycopy(k, k1.length, k2, 0, macKeyLength);
            this.cipher.init(false, new ByteArrayBlock(k1));
            byte[] out = new byte[this.cipher.getOutputSize(cLen)];
            int n = this.cipher.processBytes(0, cLen, 0, c, out);
            n += this.cipher.doFinal(n, out);
            m = new byte[n];
            System.arraycopy(out, 0, m, 0, n);
        }
        byte[] expected = tag(k2, c, cLen);
        byte[] given = new byte[macSize];
        System.arraycopy(in, inOff + cLen, given, 0, macSize);
        if (!MessageDigest.isEqual(expected, given)) {
            throw new IllegalArgumentException("invalid MAC");
        }
        return m;
    }

    /** The MAC under k2 over the ciphertext, the encoding vector and its length tag. */
    private byte[] tag(byte[] k2, byte[] c, int cLen) {
        this.mac.init(new ByteArrayBlock(k2));
        this.mac.update(c, 0, cLen);
        if (this.encoding != null) {
            this.mac.update(this.encoding, 0, this.encoding.length);
        }
        byte[] lengthTag = encodeLength(this.encoding);
        this.mac.update(lengthTag, 0, lengthTag.length);
        byte[] t = new byte[this.mac.getMacSize()];
        this.mac.doFinal(t);
        return t;
    }

    /** The unsigned big-endian bytes of value, left-padded with zeros to length. */
    private static byte[] toFixedLength(BigInteger value, int length) {
        byte[] bytes = value.toByteArray();
        if (bytes.length == length) {
            return bytes;
        }
        int start = bytes[0] == 0 && bytes.length > 1 ? 1 : 0;
        int count = bytes.length - start;
        if (count > length) {
            throw new IllegalArgumentException("value too large for the field");
        }
        byte[] out = new byte[length];
        System.arraycopy(bytes, start, out, length - count, count);
        return out;
    }
}
