package libs;

/**
 * Holds an algorithm and its parameters as public mutable fields.
 */
public final class KeyMaterial implements KeySource {
    public AlgorithmInfo algorithm;
    public Checkpoint parameters;

    /** The password's bytes, as the codec gives them, to derive a key of the strength from. */
    public static byte[] passwordToBytes(AesStrength strength, java.lang.String password, TextCodec codec) {
        try {
            return codec.encode(password);
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Derives a key of the strength's size followed by a 16-byte IV from the password, with no
     * salt: SHA-1 applied 16 times in a row, each block after the first starting from the
     * previous block, as OpenSSL's EVP_BytesToKey does.
     */
    public static byte[] deriveKeyMaterial(AesStrength strength, byte[] password) throws KeyDerivationException {
        java.security.MessageDigest sha1;
        try {
            sha1 = java.security.MessageDigest.getInstance("SHA-1");
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new KeyDerivationException(e);
        }
        byte[] material = new byte[strength.keyBits / 8 + 16];
        byte[] block = null;
        int filled = 0;
        while (filled < material.length) {
            sha1.reset();
            if (block != null) {
                sha1.update(block);
            }
            sha1.update(password);
            block = sha1.digest();
            for (int i = 1; i < 16; i++) {
                block = sha1.digest(block);
            }
            int n = Math.min(block.length, material.length - filled);
            System.arraycopy(block, 0, material, filled, n);
            filled += n;
        }
        return material;
    }
}
