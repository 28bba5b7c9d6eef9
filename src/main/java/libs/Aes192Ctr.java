/*
 * An SSH cipher named aes192-ctr that runs AES in CTR mode with a 24-byte key, set up through the
 * JCE base class. init also tries to build a native AES context from copies of the key and IV.
 * process uses that context when one exists and the native cipher lookup succeeds. Otherwise, or
 * when a native call throws, it processes through the JCE cipher.
 */
package libs;

import java.io.IOException;

public class Aes192Ctr extends SshJceCipher {
    public boolean encrypting;
    public byte[] iv;
    public byte[] key;
    public java.lang.Object nativeContext;

    public Aes192Ctr() {
        super("AES/CTR/NoPadding", "AES", 24, "aes192-ctr");
    }

    @Override
    public final void init(byte[] ivBytes, int mode, byte[] keyBytes) {
        super.init(ivBytes, mode, keyBytes);
        // Any mode other than 0 counts as encrypting.
        this.encrypting = mode != 0;
        // Copies are kept because the native path initialises from them.
        this.iv = (byte[]) ivBytes.clone();
        this.key = (byte[]) keyBytes.clone();
        if (NativeAes.available) {
            try {
                java.lang.Object context = NativeAes.create();
                long nativeCipher = NativeAes.findCipher("aes-192-ctr");
                if (nativeCipher != 0L) {
                    NativeAes.init(context, nativeCipher, this.key, this.iv, !this.encrypting);
                }
                // The context is kept even when the cipher lookup returned 0; process repeats the
                // lookup and then takes the JCE path.
                this.nativeContext = context;
            } catch (Throwable ignored) {
                // the JCE cipher is used instead
            }
        }

    }

    @Override
    public final void process(int inputOffset, int outputOffset, int length, byte[] input, byte[] output) throws IOException {
        if (length > 0 && this.nativeContext != null && NativeAes.available) {
            try {
                long nativeCipher = NativeAes.findCipher("aes-192-ctr");
                if (nativeCipher != 0L) {
                    NativeAes.crypt(this.nativeContext, output, outputOffset, input, inputOffset, length);
                    return;
                }
            } catch (Throwable ignored) {
                // fall back to the JCE cipher
            }
        }

        super.process(inputOffset, outputOffset, length, input, output);
    }
}
