package libs;

/**
 * aes256-gcm@openssh.com done by the JCE's AES/GCM with a 32-byte key; see Aes128Gcm.
 */
public class Aes256Gcm extends Aes128Gcm {
    public Aes256Gcm() {
        super(32, "aes256-gcm@openssh.com");
    }
}
