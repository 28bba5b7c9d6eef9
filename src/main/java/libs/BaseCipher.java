package libs;

import java.io.IOException;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * A transport cipher done by the platform's JCE: the transformation (such as "AES/CTR/NoPadding")
 * with a key of keySize bytes of the named algorithm. Subclasses with their own engine override
 * init and crypt.
 */
public class BaseCipher {
    /** The JCE transformation, the key algorithm and the protocol name of this cipher. */
    public final java.lang.String transformation;
    public final java.lang.String algorithm;
    public final java.lang.String name;
    /** Key length in bytes. */
    public final int keySize;
    private Cipher cipher;

    public BaseCipher(java.lang.String transformation, java.lang.String algorithm, int keySize, java.lang.String name) {
        this.transformation = transformation;
        this.algorithm = algorithm;
        this.keySize = keySize;
        this.name = name;
    }

    /** Length of the authentication tag each packet carries; 0 for ciphers without one. */
    public int getTagLength() {
        return 0;
    }

    /** True for ciphers that authenticate as well as encrypt. */
    public boolean isAead() {
        return false;
    }

    /** Starts the cipher: mode 0 encrypts, anything else decrypts; key is cut to keySize bytes. */
    public void init(byte[] iv, int mode, byte[] key) {
        byte[] k = new byte[this.keySize];
        System.arraycopy(key, 0, k, 0, k.length);
        try {
            Cipher c = Cipher.getInstance(this.transformation);
            c.init(mode == 0 ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(k, this.algorithm),
                    new IvParameterSpec(iv, 0, c.getBlockSize()));
            this.cipher = c;
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    /** Transforms length bytes of buf from input_offset into output_buf at output_offset. */
    public void crypt(int input_offset, int output_offset, int length, byte[] buf, byte[] output_buf) throws IOException {
        try {
            this.cipher.update(buf, input_offset, length, output_buf, output_offset);
        } catch (GeneralSecurityException e) {
            throw new IOException(e.getMessage(), e);
        }
    }
}
