package libs;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.Provider;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * aes128-gcm@openssh.com (RFC 5647) done by the JCE's AES/GCM: the 4-byte packet length is
 * authenticated but not encrypted, the rest is encrypted and followed by a 16-byte tag. The nonce
 * is the first 12 bytes of the IV; its last eight bytes count the packets.
 */
public class Aes128Gcm extends CipherProbe {

    private static final int FIXED_IV_SIZE = 12;
    private static final int TAG_SIZE = 16;

    public SecretKeySpec key;
    public byte[] iv;
    public int opmode;

    public Aes128Gcm() {
        this(16, "aes128-gcm@openssh.com");
    }

    public Aes128Gcm(int keySize, java.lang.String name) {
        super("AES/GCM/NoPadding", "AES", keySize, name);
    }

    @Override
    public final int getTagLength() {
        return TAG_SIZE;
    }

    @Override
    public final boolean isAead() {
        return true;
    }

    @Override
    public final void init(byte[] iv, int mode, byte[] key) {
        byte[] k = new byte[this.keySize];
        System.arraycopy(key, 0, k, 0, k.length);
        this.key = new SecretKeySpec(k, this.algorithm);
        this.iv = new byte[FIXED_IV_SIZE];
        System.arraycopy(iv, 0, this.iv, 0, FIXED_IV_SIZE);
        this.opmode = mode == 0 ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE;
        try {
            Provider provider = ProviderLookup.lookup(this.transformation);
            Cipher c = provider == null ? Cipher.getInstance(this.transformation)
                    : Cipher.getInstance(this.transformation, provider);
            // crypt sets the cipher up for each packet's nonce: setting it up here as well would
            // make the first packet reuse that key and nonce, which the JCE refuses when sealing.
            this.cipher = c;
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    /**
     * Seals or opens one packet: length counts the 4-byte packet length and the data (with the
     * tag when opening); sealing writes the tag after the data.
     */
    @Override
    public final void crypt(int input_offset, int output_offset, int length, byte[] buf, byte[] output_buf) throws IOException {
        if (length <= 0) {
            return;
        }
        try {
            // Each packet runs under the current nonce.
            this.cipher.init(this.opmode, this.key, new GCMParameterSpec(TAG_SIZE * 8, this.iv));
            this.cipher.updateAAD(buf, input_offset, 4);
            System.arraycopy(buf, input_offset, output_buf, output_offset, 4);
            this.cipher.doFinal(buf, input_offset + 4, length - 4, output_buf, output_offset + 4);
        } catch (GeneralSecurityException e) {
            throw new IOException(e.getMessage(), e);
        }
        // The invocation counter in the last eight bytes goes up by one, from the last byte.
        for (int i = this.iv.length - 1; i >= 4; i--) {
            this.iv[i]++;
            if (this.iv[i] != 0) {
                break;
            }
        }
    }
}
