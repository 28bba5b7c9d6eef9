package libs;

/**
 * aes256-ctr: AES in counter mode with a 32-byte key.
 */
public class Aes256Ctr extends SshJceCipher {
    public Aes256Ctr() {
        super("AES/CTR/NoPadding", "AES", 32, "aes256-ctr");
    }
}
