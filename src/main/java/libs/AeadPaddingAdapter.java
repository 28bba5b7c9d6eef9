/*
 * Presents a GCM engine through the generic block cipher interface, forwarding setup, processing,
 * size queries and AAD updates unchanged. Only doFinal adds logic: a failed tag check is rethrown
 * as AEADBadTagException when the static block managed to resolve that class's String constructor,
 * and as a plain BadPaddingException otherwise. The adapter holds no state beyond the wrapped
 * engine.
 */
package libs;

import java.lang.reflect.Constructor;

import javax.crypto.BadPaddingException;

/**
 * Passes all calls to a GcmEngine, turning a tag mismatch into a BadPaddingException.
 */
public final class AeadPaddingAdapter implements GenericBlockCipher {

    public final GcmEngine cipher;

    public
    AeadPaddingAdapter(GcmEngine theCipher) {
        this.cipher = theCipher;
    }

    @Override
    public final void init(boolean forEncryption,
                                 CipherParams parameters) {
        cipher.init(forEncryption, parameters);
    }

    @Override
    public final java.lang.String getAlgorithmName() {
        return cipher.getUnderlyingCipher().getAlgorithm();
    }

    @Override
    public final int doFinal(final int inOff,
            final byte[] out) {
        try {
            try {
                return cipher.doFinal(inOff, out);
            } catch (TagMismatchException e) {
                if (aeadBadTagConstructor != null) {
                    BadPaddingException bpEx = null;
                    try {
                        bpEx = (BadPaddingException)
                                aeadBadTagConstructor.newInstance(e.getMessage());
                    } catch (Exception ex) {
                        // ignore
                    }
                    if (bpEx != null) {
                        // This checked exception is caught by the outer handler and passes through
                        // sneakyThrow, so it reaches the caller unchanged.
                        throw bpEx;
                    }
                }

                throw new BadPaddingException(
                    e.getMessage());
            }
        } catch (Throwable e) {
            // Lets both the BadPaddingException built above and any engine failure leave a method
            // that declares no checked exceptions, each rethrown as the same object.
            throw sneakyThrow(e);
        }
    }

    @Override
    public final int processBytes(int inOff,
            int len,
            int outputPtr,
            byte[] inData,
            byte[] out) {
        return cipher.processBytes(inOff, len, outputPtr, inData, out);
    }

    @Override
    public final SymmetricBlockCipher getUnderlyingCipher() {
        return cipher.getUnderlyingCipher();
    }

    @Override
    public final int getOutputSize(final int inLen) {
        return cipher.getOutputSize(inLen);
    }

    @Override
    public final int getUpdateOutputSize(final int len) {
        return cipher.getUpdateOutputSize(len);
    }

    @Override
    public final boolean isPartialBlockOkay() {
        // Always false, whatever the wrapped engine would allow.
        return false;
    }

    @Override
    public final void updateAad(int inOff,
            int len,
            byte[] data) {
        cipher.processAadBytes(inOff, len, data);
    }

    // Rethrows any throwable unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(
            Throwable thrown) throws T {
        // The cast to T is erased, so no ClassCastException occurs. The RuntimeException return
        // type only lets callers write "throw sneakyThrow(e)".
        throw (T) thrown;
    }

    /**
     * Stays null when the class or its String constructor cannot be found. doFinal then falls back
     * to a plain BadPaddingException.
     */
    public static Constructor aeadBadTagConstructor = null;

    static {
        // Reading this field runs CipherSpiBase's static setup first
        Class specClass = CipherSpiBase.specClass;
        Class aeadBadTagClass = null;
        try {
            // The class is loaded by name, so a runtime without it leaves the constructor null
            // instead of failing class initialization.
            aeadBadTagClass =
                CipherSpiBase.class.getClassLoader().
                    loadClass("javax.crypto.AEADBadTagException");
        } catch (Exception e) {
            // ignore
        }
        if (aeadBadTagClass != null) {
            try {
                aeadBadTagConstructor = aeadBadTagClass.getConstructor(java.lang.String.class);
            } catch (Exception e) {
                // ignore
            }
        }
    }
}
