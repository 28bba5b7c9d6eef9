package libs;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;

/**
 * A cipher of the platform's crypto providers, made by the crypto factory for an algorithm name
 * ("AES/CCM/NoPadding", "AES/GCM/NoPadding").
 */
public final class JceEngine implements Engine {
    /** The platform cipher of the name. */
    public final Cipher cipher;

    /** The cipher called name; a name no provider serves throws CryptoException. */
    public JceEngine(java.lang.String name) throws CryptoException {
        try {
            this.cipher = Cipher.getInstance(name);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            throw new CryptoException(e);
        }
    }
}
