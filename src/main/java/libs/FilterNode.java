package libs;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The GCM mode over an AES engine and a GHASH multiplier: set up with the key, tag length, nonce
 * and associated data of an {@link AeadEngine}, it encrypts (or decrypts) data and appends (or
 * checks) the tag. The platform's AES/GCM does the computing.
 */
public class FilterNode {
    /** The block cipher the mode runs over. */
    public final Object engine;
    /** The GHASH multiplier of the mode. */
    public final GhashTable multiplier;
    private Cipher cipher;

    public FilterNode(Object engine, GhashTable multiplier) {
        this.engine = engine;
        this.multiplier = multiplier;
    }

    /** Starts a message with the parameters, to encrypt or to decrypt. */
    public void init(boolean forEncryption, AeadEngine params) throws GeneralSecurityException {
        cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(forEncryption ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE,
                new SecretKeySpec(params.key.data, "AES"), new GCMParameterSpec(params.macSize, params.nonce));
        if (params.associatedText != null) {
            cipher.updateAAD(params.associatedText);
        }
    }

    /** Processes length bytes of in from inOffset into out at outOffset; returns the bytes written. */
    public int update(int inOffset, int length, int outOffset, byte[] in, byte[] out) throws GeneralSecurityException {
        return cipher.update(in, inOffset, length, out, outOffset);
    }

    /** Ends the message: writes what is left and the tag (or checks it) at outOffset; returns the bytes written. */
    public int finish(int outOffset, byte[] out) throws GeneralSecurityException {
        return cipher.doFinal(out, outOffset);
    }
}
