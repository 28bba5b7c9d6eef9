package libs;

import org.bouncycastle.crypto.macs.Poly1305;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

/**
 * Poly1305 with a 128-bit block cipher (Poly1305-AES style): the 32-byte key holds the cipher key
 * and the clamped r, the 16-byte IV is the nonce the cipher turns into s. BouncyCastle's Poly1305
 * does the arithmetic; the cipher is one of the library's.
 */
public class CipherMode implements MessageAuthenticator {

    private final SymmetricBlockCipher cipher;
    private final Poly1305 mac;

    public CipherMode(SymmetricBlockCipher cipher) {
        this.cipher = cipher;
        this.mac = new Poly1305(new BcBlockCipherBridge(cipher));
    }

    @Override
    public String getAlgorithmName() {
        return "Poly1305-" + this.cipher.getAlgorithm();
    }

    /** Takes a ParametersWithIv holding the 32-byte key and the 16-byte nonce. */
    @Override
    public void init(CipherParams params) {
        if (!(params instanceof ParametersWithIv)) {
            throw new IllegalArgumentException("Poly1305 requires an IV when used with a block cipher.");
        }
        ParametersWithIv ivParams = (ParametersWithIv) params;
        if (!(ivParams.parameters instanceof ByteArrayBlock)) {
            throw new IllegalArgumentException("Poly1305 requires a key.");
        }
        byte[] key = ((ByteArrayBlock) ivParams.parameters).data;
        this.mac.init(new ParametersWithIV(new KeyParameter(key), ivParams.iv));
    }

    @Override
    public int getMacSize() {
        return this.mac.getMacSize();
    }

    @Override
    public void update(byte input) {
        this.mac.update(input);
    }

    @Override
    public void update(byte[] input, int offset, int len) {
        this.mac.update(input, offset, len);
    }

    @Override
    public int doFinal(byte[] output) {
        return this.mac.doFinal(output, 0);
    }

    @Override
    public void reset() {
        this.mac.reset();
    }
}
