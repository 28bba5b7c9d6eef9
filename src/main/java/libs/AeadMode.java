package libs;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;

/**
 * An AEAD mode of AES by kind: 0 is CCM, 1 is GCM. Gives the mode's name and a platform cipher
 * for it.
 */
public class AeadMode {
    /** 0 for CCM, 1 for GCM. */
    public final byte kind;

    public AeadMode(byte kind) {
        this.kind = kind;
    }

    /** The mode's name in a transformation, "CCM" or "GCM". */
    public String getName() {
        return this.kind == 0 ? "CCM" : "GCM";
    }

    /** A new platform cipher for "AES/<mode>/NoPadding". */
    public Cipher newCipher() throws GeneralSecurityException {
        return Cipher.getInstance("AES/" + getName() + "/NoPadding");
    }
}
