/*
 * Maps a padded cipher's underlying algorithm name to the key sizes it reports, with a fixed
 * default for names not listed.
 */
package libs;

public class KeySizeTable {
    /**
     * @return the key sizes supported by the given cipher
     */
    public static KeySizes resolveKeySizes(PaddedBufferedCipher p) {
        if (p == null) {
            // A null cipher gets 128 with -1 as the second size, unlike the paired sizes of each
            // named case.
            return new KeySizes(128, -1, null, null);
        }

        SymmetricBlockCipher c = p.cipher;
        java.lang.String algo = c.getAlgorithm();
        if (algo.equals("DES") || algo.equals("RC2") || algo.equals("RC5-32")
                || algo.equals("RC5-64")) {
            return new KeySizes(64, 64, null, null);
        } else if (c.getAlgorithm().equals("SKIPJACK")) {
            return new KeySizes(80, 80, null, null);
        } else if (c.getAlgorithm().equals("GOST28147")) {
            return new KeySizes(256, 256, null, null);
        } else {
            // Any unlisted algorithm name falls back to 128 and 128.
            return new KeySizes(128, 128, null, null);
        }
    }
}
