/*
 * Collects associated data and input across calls and runs one whole AEAD operation in doFinal.
 * Mode 0 uses native AES-CCM. Any other mode uses AES-GCM through MacReflection when it is
 * available and the key is 16 or 32 bytes long, and the native GCM routine otherwise. The expected
 * call order is init, then any number of updateAad and update calls, then doFinal. doFinal resets
 * the buffered lengths in a finally block, so each operation starts empty.
 */
package libs;

import com.fenbemex.libs.MixBox;

import java.util.Arrays;

public final class AesAeadCipher implements StreamCipher {

    public byte[] key;
    /**
     * Its iv is cloned on every doFinal and used as the nonce, so the caller's array is not handed
     * to the cipher routines.
     */
    public IvSpec params;
    /**
     * The value 1 selects encryption (seal); any other value decrypts (open).
     */
    public int opMode;

    /**
     * Growable buffer whose first aadLength bytes are valid. reset zeroes only the length, so the
     * capacity is reused.
     */
    public byte[]  aad = new byte[0];
    public int     aadLength;
    /**
     * Growable buffer whose first inputLength bytes are valid, filled by update and doFinal.
     */
    public byte[]  input = new byte[0];
    public int     inputLength;
    /**
     * Fixed at construction. 0 selects CCM, and every other value selects GCM in doFinal; the
     * other methods behave the same in both branches.
     */
    public final byte mode;

    public AesAeadCipher(final byte mode) { this.mode = mode; }

    /**
     * Both branches are identical. They store the key and params references as given, then reset
     * so that data buffered before init is discarded.
     */
    @Override public void init(final int mode, final byte[] key, final IvSpec params) {
        switch (this.mode) {
        case 0:
            this.opMode = mode;
            this.key    = key;
            this.params = params;
            reset();
            break;
        default:
            this.opMode = mode;
            this.key    = key;
            this.params = params;
            reset();
            break;
        }
    }

    @Override public void updateAad(final int length, final byte[] src) {
        switch (this.mode) {
        case 0:
            // A length of zero or less is ignored. Bytes are always copied from offset 0 of src.
            if (length > 0) {
                final int newLimit = this.aadLength + length;
                byte[] buf = this.aad;
                if (newLimit > buf.length) {
                    // Capacity at least doubles, or jumps straight to the needed size. For
                    // example, an empty buffer given 5 bytes grows to 5; 3 more bytes need 8, and
                    // max(10, 8) grows it to 10.
                    final int newCap = Math.max(buf.length * 2, newLimit);
                    this.aad = (buf = Arrays.copyOf(buf, newCap));
                }
                System.arraycopy(src, 0, buf, this.aadLength, length);
                this.aadLength += length;
            }
            break;
        default:
            if (length > 0) {
                final int newLimit = this.aadLength + length;
                byte[] buf = this.aad;
                if (newLimit > buf.length) {
                    final int newCap = Math.max(buf.length * 2, newLimit);
                    this.aad = (buf = Arrays.copyOf(buf, newCap));
                }
                System.arraycopy(src, 0, buf, this.aadLength, length);
                this.aadLength += length;
            }
            break;
        }
    }

    /**
     * Only buffers the input and always returns an empty array. All output comes from doFinal.
     */
    @Override public byte[] update(final int length, final byte[] src) {
        switch (this.mode) {
        case 0:
            if (length > 0) {
                final int newLimit = this.inputLength + length;
                byte[] buf = this.input;
                if (newLimit > buf.length) {
                    final int newCap = Math.max(buf.length * 2, newLimit);
                    this.input = (buf = Arrays.copyOf(buf, newCap));
                }
                System.arraycopy(src, 0, buf, this.inputLength, length);
                this.inputLength += length;
            }
            return new byte[0];
        default:
            if (length > 0) {
                final int newLimit = this.inputLength + length;
                byte[] buf = this.input;
                if (newLimit > buf.length) {
                    final int newCap = Math.max(buf.length * 2, newLimit);
                    this.input = (buf = Arrays.copyOf(buf, newCap));
                }
                System.arraycopy(src, 0, buf, this.inputLength, length);
                this.inputLength += length;
            }
            return new byte[0];
        }
    }

    @Override public byte[] doFinal(final int length, final byte[] src) throws CryptoException {
        switch (this.mode) {
        case 0:
            try {
                if (length > 0) {
                    final int newLimit = this.inputLength + length;
                    byte[] buf = this.input;
                    if (newLimit > buf.length) {
                        final int newCap = Math.max(buf.length * 2, newLimit);
                        this.input = (buf = Arrays.copyOf(buf, newCap));
                    }
                    System.arraycopy(src, 0, buf, this.inputLength, length);
                    this.inputLength += length;
                }
                final byte[] nonce = params.iv.clone();
                byte[] ad = null;
                // With no associated data, null is passed. A buffer with spare capacity is trimmed
                // to aadLength (8 used of 10 gives an 8-byte copy); an exact fit is passed as is.
                if (aadLength != 0) {
                    ad = aadLength == aad.length ? aad : Arrays.copyOf(aad, aadLength);
                }
                final int inLength = inputLength;
                byte[] out;
                if (this.opMode == 1) {
                    // Encryption output holds the ciphertext plus a 16-byte tag, so 100 input
                    // bytes give 116.
                    out = new byte[inLength + 16];
                    final int rc = MixBox.smbAesCcm(true, key,
                            nonce, ad, input, 0, inLength, out, 0, 16);
                    if (rc < 0) throw new CryptoException("Native AES-CCM encrypt failed: " + rc);
                } else {
                    // Decryption takes the last 16 bytes as the tag, so 116 input bytes give 100
                    // output bytes. Fewer than 16 bytes fail before any native call.
                    final int ctLen = inLength - 16;
                    if (ctLen < 0) throw new CryptoException("Ciphertext too short for tag");
                    out = new byte[ctLen];
                    final int rc = MixBox.smbAesCcm(false, key,
                            nonce, ad, input, 0, ctLen, out, 0, 16);
                    if (rc < 0) throw new CryptoException("Native AES-CCM decrypt failed: " + rc);
                }
                return out;
            } catch (final Exception ex) {
                // A CryptoException passes through unchanged. Any other exception is wrapped with
                // its cause kept, so callers only see CryptoException.
                if (ex instanceof CryptoException) throw (CryptoException) ex;
                throw (CryptoException) new CryptoException(ex.toString()).initCause(ex);
            } finally {
                // Runs on success and on failure, so a failed call leaves no buffered data for the
                // next operation.
                reset();
            }
        default:
            try {
                if (length > 0) {
                    final int newLimit = this.inputLength + length;
                    byte[] buf = this.input;
                    if (newLimit > buf.length) {
                        final int newCap = Math.max(buf.length * 2, newLimit);
                        this.input = (buf = Arrays.copyOf(buf, newCap));
                    }
                    System.arraycopy(src, 0, buf, this.inputLength, length);
                    this.inputLength += length;
                }
                final byte[] nonce = params.iv.clone();
                byte[] ad = null;
                if (aadLength != 0) {
                    ad = aadLength == aad.length ? aad : Arrays.copyOf(aad, aadLength);
                }
                byte[] out;
                // A 24-byte key, or an unavailable MacReflection, takes the native branch below.
                if (MacReflection.available && (key.length == 16 || key.length == 32)) {
                    // The key length chooses which handle is passed to seal or open.
                    final long api = key.length == 16
                            ? MacReflection.aes128Gcm
                            : MacReflection.aes256Gcm;
                    final int opMode = this.opMode;
                    final int inLength = inputLength;
                    if (opMode == 1) {
                        out = new byte[inLength + 16];
                        final int result = MacReflection.seal(api, key, 16,
                                out, 0, nonce,
                                input, 0, inLength, ad);
                        if (result < 0) throw new CryptoException("Conscrypt AES-GCM seal failed: " + result);
                    } else {
                        final int ctLen = inLength - 16;
                        if (ctLen < 0) throw new CryptoException("Ciphertext too short for tag");
                        out = new byte[ctLen];
                        // Unlike the native branches, open receives the full input length
                        // including the tag, and ctLen only sizes the output.
                        final int result = MacReflection.open(api, key, 16,
                                out, 0, nonce,
                                input, 0, inLength, ad);
                        if (result < 0) throw new CryptoException("Conscrypt AES-GCM open failed: " + result);
                    }
                } else {
                    // Fall back to the native implementation.
                    final int inLength = inputLength;
                    if (this.opMode == 1) {
                        out = new byte[inLength + 16];
                        final int rc = MixBox.smbAesGcm(true, key,
                                nonce, ad, input, 0, inLength, out, 0, 16);
                        if (rc < 0) throw new CryptoException("Native AES-GCM encrypt failed: " + rc);
                    } else {
                        final int ctLen = inLength - 16;
                        if (ctLen < 0) throw new CryptoException("Ciphertext too short for tag");
                        out = new byte[ctLen];
                        final int rc = MixBox.smbAesGcm(false, key,
                                nonce, ad, input, 0, ctLen, out, 0, 16);
                        if (rc < 0) throw new CryptoException("Native AES-GCM decrypt failed: " + rc);
                    }
                }
                return out;
            } catch (final Exception ex) {
                if (ex instanceof CryptoException) throw (CryptoException) ex;
                throw (CryptoException) new CryptoException(ex.toString()).initCause(ex);
            } finally {
                reset();
            }
        }
    }

    /**
     * Only the lengths are zeroed. The arrays and their contents stay allocated for reuse.
     */
    @Override public void reset() {
        switch (this.mode) {
        case 0:
            aadLength = 0;
            inputLength = 0;
            break;
        default:
            aadLength = 0;
            inputLength = 0;
            break;
        }
    }
}
