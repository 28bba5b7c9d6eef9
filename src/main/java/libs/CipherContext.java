package libs;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * An open EncFS volume: where it lies, its settings and the keys unlocked from them (the AES
 * volume key, the volume IV and the HMAC keyed with the volume key).
 */
public class CipherContext {
    /**
     * Configuration files of older EncFS versions, which this code does not open; finding one
     * tells the volume's version is unsupported.
     */
    public static final String[] CONFIG_FILES = {".encfs5", ".encfs4", ".encfs3", ".encfs2", ".encfs"};

    /** The password as bytes, which the volume's key data is unlocked with. */
    public byte[] password;
    /** The size of the volume's AES key. */
    public AesStrength strength;
    /** The volume's settings. */
    public CipherHeader config;
    /** How names are encoded (from config's name algorithm). */
    public CipherSettings settings;
    /** The AES volume key. */
    public SecretKeySpec keySpec;
    /** The volume IV, which follows the key in the decoded key data. */
    public byte[] keyBytes;
    /** HMAC-SHA1 keyed with the volume key. */
    public Mac mac;
    /** The decoded key data (key and IV), dropped when the volume is closed. */
    public byte[] keyData;
    /** The folder that holds the volume. */
    public EncfsFolder folder;
}
