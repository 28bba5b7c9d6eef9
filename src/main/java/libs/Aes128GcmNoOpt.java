package libs;

import java.io.IOException;

/**
 * aes128-gcm@openssh.com done by the app's own GCM engine, for platforms whose JCE has no
 * AES/GCM: the 4-byte packet length is authenticated but not encrypted and a 16-byte tag follows
 * the data. The nonce is the first 12 bytes of the IV; its last eight bytes count the packets.
 */
public class Aes128GcmNoOpt extends CipherProbe {

    private static final int FIXED_IV_SIZE = 12;
    private static final int TAG_SIZE = 16;

    public ByteArrayBlock aesKey;
    public byte[] iv;
    public GcmEngine engine;
    public boolean decrypting;

    public Aes128GcmNoOpt() {
        super("AES/GCM/NoPadding", "AES", 16, "aes128-gcm@openssh.com");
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
        // mode 0 encrypts, anything else decrypts
        this.decrypting = mode != 0;
        byte[] k = new byte[this.keySize];
        System.arraycopy(key, 0, k, 0, k.length);
        this.aesKey = new ByteArrayBlock(k);
        this.iv = new byte[FIXED_IV_SIZE];
        System.arraycopy(iv, 0, this.iv, 0, FIXED_IV_SIZE);
        this.engine = new GcmEngine(new BlockCipherEngine((byte) 1), null);
        this.engine.init(mode == 0, new AeadEngine(this.aesKey, 128, this.iv, null));
    }

    @Override
    public final void crypt(int input_offset, int output_offset, int length, byte[] buf, byte[] output_buf) throws IOException {
        if (length <= 0) {
            return;
        }
        try {
            // Each packet runs under the current nonce.
            this.engine.init(!this.decrypting, new AeadEngine(this.aesKey, 128, this.iv, null));
            // the 4-byte packet length is authenticated but not encrypted
            this.engine.processAadBytes(input_offset, 4, buf);
            System.arraycopy(buf, input_offset, output_buf, output_offset, 4);
            int outLen = this.engine.processBytes(input_offset + 4, length - 4, output_offset + 4, buf, output_buf);
            this.engine.doFinal(output_offset + 4 + outLen, output_buf);
        } catch (Exception e) {
            throw Exceptions.wrap(e.getMessage(), e);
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
