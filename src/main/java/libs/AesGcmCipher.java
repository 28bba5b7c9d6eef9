package libs;

import java.io.IOException;
import java.security.Security;

/**
 * Cipher for SSH AES-256-GCM packets: crypt passes the first four bytes through as the length
 * prefix, transforms the rest and advances the nonce after each packet.
 */
public class AesGcmCipher extends BaseCipher {

    public static final String NAME = "aes256-gcm@openssh.com";

    /**
     * The nonce is twelve bytes; only its last eight act as a counter (see incrementIV).
     */
    private static final int FIXED_IV_SIZE = 12;
    /**
     * Sixteen bytes, matching the 128-bit MAC size passed to AeadEngine.
     */
    private static final int TAG_SIZE = 16;

    static {
        // Registers the provider at top priority only if none named "SC" is present yet, so class
        // loading does it once.
        if (Security.getProvider("SC") == null) {
            Security.insertProviderAt(new CryptoProvider(), 1);
        }
    }

    public byte[] key;
    public ByteArrayBlock aesKey;
    public byte[] iv;

    public GcmEngine engine;
    public boolean decrypting;

    /**
     * Reused scratch copy of the length prefix, handed to the native call with the payload.
     */
    public final byte[] lengthHeader = new byte[4];

    public AesGcmCipher() {
        super("AES/GCM/NoPadding", "AES", 32, NAME);
    }

    @Override
    public final int getTagLength() {
        return TAG_SIZE;
    }

    @Override
    public final void init(byte[] iv, int mode, byte[] key) {
        // mode 0 encrypts, anything else decrypts
        this.decrypting = mode != 0;
        // Copies exactly keySize bytes (32 from the constructor), so a shorter key array throws.
        this.key = new byte[keySize];
        System.arraycopy(key, 0, this.key, 0, this.key.length);
        this.aesKey = new ByteArrayBlock(this.key);
        // Only the first twelve bytes of the supplied iv are kept.
        this.iv = new byte[FIXED_IV_SIZE];
        System.arraycopy(iv, 0, this.iv, 0, FIXED_IV_SIZE);
        this.engine = new GcmEngine(new BlockCipherEngine((byte) 1), null);
        this.engine.init(mode == 0, new AeadEngine(aesKey, 128, this.iv, null));
    }

    @Override
    public final boolean isAead() {
        return true;
    }

    @Override
    public final void crypt(int input_offset, int output_offset, int length, byte[] buf, byte[] output_buf) throws IOException {
        // A zero or negative length does nothing and leaves the nonce unchanged.
        if (length <= 0) {
            return;
        }
        // For example, a 100-byte buffer at offset 90 cannot supply length 20, since only 10 bytes
        // remain.
        if (buf.length - input_offset < length) {
            Errors.fail("Input buffer is too small for the requested transform length.");
            return;
        }
        if (output_buf.length - output_offset < length) {
            Errors.fail("Output buffer is too small for the requested transform length.");
            return;
        }
        if (NativeGcm.available) {
            // Native implementation first; any failure falls back to the Java engine below.
            try {
                // The length includes the four-byte prefix, so only length - 4 bytes from offset +
                // 4 are transformed.
                System.arraycopy(buf, input_offset, output_buf, output_offset, 4);
                System.arraycopy(buf, input_offset, lengthHeader, 0, 4);
                if (decrypting) {
                    NativeGcm.decrypt(NativeGcm.context, key, TAG_SIZE, output_buf, output_offset + 4, iv, buf, input_offset + 4, length - 4, lengthHeader);
                } else {
                    NativeGcm.encrypt(NativeGcm.context, key, TAG_SIZE, output_buf, output_offset + 4, iv, buf, input_offset + 4, length - 4, lengthHeader);
                }
                // Advancing the nonce per packet keeps both ends' counters in step.
                incrementIV(iv);
                return;
            } catch (Throwable e) {
                // fall through to the Java engine
            }
        }
        try {
            // Re-initialised with the current nonce for each packet, because it changes after
            // every call.
            engine.init(!decrypting, new AeadEngine(aesKey, 128, iv, null));

            // the 4-byte packet length is authenticated but not encrypted
            engine.processAadBytes(input_offset, 4, buf);
            System.arraycopy(buf, input_offset, output_buf, output_offset, 4);

            int dataOffset = input_offset + 4;
            int outputOffset = output_offset + 4;
            int outLen = engine.processBytes(dataOffset, length - 4, outputOffset, buf, output_buf);

            engine.doFinal(outputOffset + outLen, output_buf);
        } catch (Exception e) {
            throw Exceptions.wrap(e.getMessage(), e);
        }
        incrementIV(iv);
    }

    // Increments the invocation counter held in the last eight bytes of the nonce.
    private static void incrementIV(byte[] iv) {
        // Stops at index 4, so the first four bytes never change; a tail of 00 FF becomes 01 00 by
        // carry.
        for (int i = iv.length - 1; i >= 4; i--) {
            iv[i]++;
            if (iv[i] != 0) {
                break;
            }
        }
    }
}
