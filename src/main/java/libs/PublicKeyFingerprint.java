package libs;

import java.security.PublicKey;

/**
 * Wrapper for the encoded form of a public key, usable for equality comparison and map/set storage.
 * Compares by encoded form of the public key.
 */
public final class PublicKeyFingerprint
{
    public byte[] encoded;

    public PublicKeyFingerprint(PublicKey key) {
        // Only the encoded bytes are kept, so keys with equal encodings are equal whatever their
        // class.
        this.encoded = (byte[]) KeyEncoder.encode(key).value;
    }

    @Override
    public boolean equals(java.lang.Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof PublicKeyFingerprint)) {
            return false;
        } else {
            PublicKeyFingerprint that = (PublicKeyFingerprint) other;
            return ExifWebpUtils.bytesEqual(this.encoded, that.encoded);
        }
    }

    @Override
    public int hashCode() {
        // Hashes the same bytes equals compares, as map and set keys require.
        return ExifWebpUtils.hashBytes(this.encoded);
    }

    /**
     * Leaves encoded null until it is assigned.
     */
    public PublicKeyFingerprint() {
    }
}
