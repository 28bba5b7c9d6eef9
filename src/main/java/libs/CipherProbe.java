package libs;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.Provider;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * An SSH transport cipher over a JCE Cipher that it keeps in cipher, so the server can tell which
 * provider serves it. The provider comes from ProviderLookup when one is chosen for the
 * transformation. Stream ciphers (block size 0) take no IV.
 */
public abstract class CipherProbe extends BaseCipher {

    /** The JCE cipher, created by init. */
    public Cipher cipher;

    public CipherProbe(java.lang.String transformation, java.lang.String algorithm, int keySize, java.lang.String name) {
        super(transformation, algorithm, keySize, name);
    }

    /**
     * Starts the cipher: mode 0 encrypts, anything else decrypts. The key is the first keySize
     * bytes of key, the IV the first block of iv.
     */
    @Override
    public void init(byte[] iv, int mode, byte[] key) {
        byte[] k = new byte[this.keySize];
        System.arraycopy(key, 0, k, 0, k.length);
        try {
            Provider provider = ProviderLookup.lookup(this.transformation);
            Cipher c = provider == null ? Cipher.getInstance(this.transformation)
                    : Cipher.getInstance(this.transformation, provider);
            int opmode = mode == 0 ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE;
            SecretKeySpec keySpec = new SecretKeySpec(k, this.algorithm);
            if (c.getBlockSize() == 0) {
                c.init(opmode, keySpec);
            } else {
                c.init(opmode, keySpec, new IvParameterSpec(iv, 0, c.getBlockSize()));
            }
            this.cipher = c;
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    /** Transforms length bytes of buf from input_offset into output_buf at output_offset. */
    @Override
    public void crypt(int input_offset, int output_offset, int length, byte[] buf, byte[] output_buf) throws IOException {
        try {
            this.cipher.update(buf, input_offset, length, output_buf, output_offset);
        } catch (GeneralSecurityException e) {
            throw new IOException(e.getMessage(), e);
        }
    }
}
