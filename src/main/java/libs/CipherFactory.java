package libs;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import java.security.NoSuchAlgorithmException;

/**
 * Makes the symmetric ciphers of OpenPGP: an algorithm id in CFB mode without padding.
 */
public interface CipherFactory {
    /**
     * The cipher for an OpenPGP algorithm id; plainCfb selects plain CFB, otherwise the OpenPGP
     * CFB variant.
     */
    Cipher createCfbCipher(int algorithm, boolean plainCfb)
            throws NoSuchAlgorithmException, NoSuchPaddingException, WrappedException;

    default Cipher createSymmetricCipher(int algorithm, boolean plainCfb)
            throws NoSuchAlgorithmException, NoSuchPaddingException, WrappedException {
        return createCfbCipher(algorithm, plainCfb);
    }
}
