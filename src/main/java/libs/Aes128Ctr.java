package libs;

/**
 * aes128-ctr: AES in counter mode with a 16-byte key.
 */
public class Aes128Ctr extends SshJceCipher {
    public Aes128Ctr() {
        super("AES/CTR/NoPadding", "AES", 16, "aes128-ctr");
    }
}
