package libs;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** The Blowfish block cipher (64-bit blocks), done by the platform's "Blowfish" cipher one block at a time. */
public final class BlowfishCipher implements SymmetricBlockCipher {
    public static final int BLOCK_SIZE = 8;
    public final byte kind;
    private Cipher cipher;

    public BlowfishCipher(byte kind) {
        this.kind = kind;
    }

    @Override
    public void init(boolean forEncryption, CipherParams params) {
        if (!(params instanceof ByteArrayBlock)) {
            throw new IllegalArgumentException("invalid parameter passed to Blowfish init");
        }
        try {
            Cipher c = Cipher.getInstance("Blowfish/ECB/NoPadding");
            c.init(forEncryption ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE,
                    new SecretKeySpec(((ByteArrayBlock) params).data, "Blowfish"));
            this.cipher = c;
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException("Blowfish key rejected: " + e.getMessage(), e);
        }
    }

    @Override
    public String getAlgorithm() {
        return "Blowfish";
    }

    @Override
    public int getBlockSize() {
        return BLOCK_SIZE;
    }

    @Override
    public int processBlock(int inOffset, int outOffset, byte[] input, byte[] output) {
        if (this.cipher == null) {
            throw new IllegalStateException("Blowfish not initialised");
        }
        try {
            return this.cipher.update(input, inOffset, BLOCK_SIZE, output, outOffset);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void reset() {
        // ECB keeps no state between blocks, so there is nothing to reset.
    }
}
