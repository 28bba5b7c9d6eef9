package libs;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * An open gocryptfs volume: its folder, its configuration, the master key unwrapped from the
 * configuration and the name cipher made from them.
 */
public class GocryptfsVolume {
    public final VaultFolder folder;
    public final GocryptFsConfig config;
    /** The volume's 32-byte master key; zeroed by close. */
    public final byte[] masterKey;
    public final GocryptfsNameCodec nameCipher;

    /** Opens the volume with its master key. */
    public GocryptfsVolume(VaultFolder folder, byte[] masterKey) {
        this.folder = folder;
        this.config = new GocryptFsConfig(folder);
        this.masterKey = masterKey;
        this.nameCipher = new GocryptfsNameCodec(config, masterKey);
    }

    /**
     * Opens the volume with its password: scrypt (with the configuration's salt and costs), then
     * HKDF where the volume uses it, gives the key that unwraps the master key with AES-GCM.
     */
    public GocryptfsVolume(VaultFolder folder, char[] password) throws Exception {
        this.folder = folder;
        this.config = new GocryptFsConfig(folder);
        byte[] scryptHash = ArchiveWalker.scrypt(new String(password).getBytes(StandardCharsets.UTF_8),
                config.scryptN, config.scryptR, config.salt, config.scryptP, config.keyLen);
        byte[] key = config.hkdf
                ? GocryptFsConfig.hkdfExpand(scryptHash, 32, new byte[0], "AES-GCM file content encryption".getBytes(StandardCharsets.UTF_8))
                : scryptHash.clone();
        try {
            // The stored key is a 16-byte IV, then the encrypted master key and its tag; block
            // number 0 (8 zero bytes) is the associated data.
            byte[] wrapped = config.encryptedKey;
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, wrapped, 0, 16));
            cipher.updateAAD(new byte[8]);
            this.masterKey = cipher.doFinal(wrapped, 16, wrapped.length - 16);
        } finally {
            Arrays.fill(scryptHash, (byte) 0);
            Arrays.fill(key, (byte) 0);
        }
        this.nameCipher = new GocryptfsNameCodec(config, masterKey);
    }

    /**
     * The encrypted form of a plain path under the volume root: each name is encrypted with the
     * IV of the folder above it.
     */
    public String encryptName(String path) throws Exception {
        if (config.plaintextNames) {
            return path;
        }
        StringBuilder encrypted = new StringBuilder();
        for (String name : path.split("/")) {
            if (name.isEmpty()) {
                continue;
            }
            String parent = encrypted.toString();
            byte[] dirIv = nameCipher.readDirIv(folder, parent);
            encrypted.append('/').append(nameCipher.encryptName(folder, name, dirIv, parent));
        }
        return encrypted.toString();
    }

    /** Wipes the master key. */
    public void close() {
        Arrays.fill(masterKey, (byte) 0);
    }
}
