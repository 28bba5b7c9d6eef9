package libs;

import java.io.InputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;

/**
 * A cipher set up to decrypt OpenPGP data, with the kind of data it is for.
 */
public class CipherHolder {
    public final Cipher cipher;
    public final byte kind;

    public CipherHolder(Cipher cipher, byte kind) {
        this.cipher = cipher;
        this.kind = kind;
    }

    /** The decrypted form of in. */
    public InputStream getInputStream(InputStream in) {
        return new CipherInputStream(in, cipher);
    }
}
