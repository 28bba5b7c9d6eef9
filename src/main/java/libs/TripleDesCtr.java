package libs;

/**
 * 3des-ctr: triple DES in counter mode with a 24-byte key.
 */
public class TripleDesCtr extends SshJceCipher {
    public TripleDesCtr() {
        super("DESede/CTR/NoPadding", "DESede", 24, "3des-ctr");
    }
}
