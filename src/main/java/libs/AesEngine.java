package libs;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The AES block cipher (16-byte blocks, 16-, 24- or 32-byte keys), one block at a time, done by
 * the platform's AES.
 */
public class AesEngine implements SymmetricBlockCipher {
    private Cipher cipher;
    private boolean forEncryption;

    public AesEngine() {
    }

    /**
     * The variant picks an implementation layout (table sizes); every variant gives the same
     * AES results, so all use the platform's AES.
     */
    public AesEngine(byte variant) {
        this();
    }

    /** Takes the key as a ByteArrayBlock. */
    @Override
    public void init(boolean forEncryption, CipherParams params) {
        if (!(params instanceof ByteArrayBlock)) {
            throw new IllegalArgumentException("invalid parameter passed to AES init - "
                    + (params == null ? "null" : params.getClass().getName()));
        }
        byte[] key = ((ByteArrayBlock) params).data;
        if (key.length != 16 && key.length != 24 && key.length != 32) {
            throw new IllegalArgumentException("Key length not 128/192/256 bits.");
        }
        try {
            Cipher c = Cipher.getInstance("AES/ECB/NoPadding");
            c.init(forEncryption ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            this.cipher = c;
            this.forEncryption = forEncryption;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    @Override
    public String getAlgorithm() {
        return "AES";
    }

    @Override
    public int getBlockSize() {
        return 16;
    }

    @Override
    public int processBlock(int inOffset, int outOffset, byte[] input, byte[] output) {
        if (this.cipher == null) {
            throw new IllegalStateException("AES engine not initialised");
        }
        if (inOffset + 16 > input.length) {
            throw new DataLengthException("input buffer too short");
        }
        if (outOffset + 16 > output.length) {
            throw new DataLengthException("output buffer too short");
        }
        try {
            return this.cipher.update(input, inOffset, 16, output, outOffset);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    /** AES keeps no state between blocks, so there is nothing to reset. */
    @Override
    public void reset() {
    }
}
