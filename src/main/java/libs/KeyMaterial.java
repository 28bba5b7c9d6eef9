package libs;

/**
 * Holds an algorithm and its parameters as public mutable fields.
 */
public final class KeyMaterial implements KeySource {
    public AlgorithmInfo algorithm;
    public Checkpoint parameters;

    /**
     * When this holds an element of a prime field ({@link KeyHeader}): its value below modulus,
     * little-endian in as many bytes as the modulus needs.
     */
    public byte[] data;

    /** The prime of the field the element in data lies in. */
    public java.math.BigInteger modulus;

    /** The element value of the field of modulus. */
    public static KeyMaterial fieldElement(java.math.BigInteger value, java.math.BigInteger modulus) {
        KeyMaterial element = new KeyMaterial();
        element.modulus = modulus;
        element.data = new byte[(modulus.bitLength() + 7) / 8];
        byte[] big = value.mod(modulus).toByteArray();
        // big-endian with a possible sign byte in front; reversed into little-endian
        for (int i = 0; i < big.length && i < element.data.length; i++) {
            element.data[i] = big[big.length - 1 - i];
        }
        return element;
    }

    /** The value of the field element in data. */
    public java.math.BigInteger elementValue() {
        byte[] big = new byte[this.data.length];
        for (int i = 0; i < big.length; i++) {
            big[i] = this.data[this.data.length - 1 - i];
        }
        return new java.math.BigInteger(1, big);
    }

    /** The field element this plus other. */
    public KeyMaterial transform(KeyMaterial other) {
        return fieldElement(elementValue().add(other.elementValue()), this.modulus);
    }

    /** Field elements are equal when their values and fields are; anything else only to itself. */
    @Override
    public boolean equals(Object other) {
        if (this.data == null || !(other instanceof KeyMaterial) || ((KeyMaterial) other).data == null) {
            return this == other;
        }
        KeyMaterial element = (KeyMaterial) other;
        return java.util.Arrays.equals(this.data, element.data) && this.modulus.equals(element.modulus);
    }

    @Override
    public int hashCode() {
        return this.data == null ? super.hashCode() : java.util.Arrays.hashCode(this.data);
    }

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
