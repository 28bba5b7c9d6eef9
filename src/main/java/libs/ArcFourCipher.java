package libs;

/**
 * arcfour: the RC4 stream cipher with a 16-byte key, used from the first keystream byte.
 */
public class ArcFourCipher extends SshJceCipher {
    public ArcFourCipher() {
        super("ARCFOUR", "ARCFOUR", 16, "arcfour");
    }

    public ArcFourCipher(int keySize, java.lang.String name) {
        super("ARCFOUR", "ARCFOUR", keySize, name);
    }
}
