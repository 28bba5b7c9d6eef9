/*
 * Holds a point together with its encoded bytes, built either from a point directly or from bytes
 * plus a cipher key holder. In the byte form the point is decoded with the cipher on the first
 * request, then cached as a snapshot for later calls.
 */
package libs;

public final class SecureToken extends Token {
    public EcPoint payload;
    public final BinaryItem style;
    public CipherKeyHolder cipher;

    public SecureToken(EcPoint iHttpHeaders) {
        this.payload = iHttpHeaders.snapshot();
        this.style = new BinaryItem(iHttpHeaders.toBytes());
    }

    public SecureToken(CipherKeyHolder cipherKeys, byte[] bArr) {
        this.cipher = cipherKeys;
        this.style = new BinaryItem(ExifWebpUtils.cloneBytes(bArr));
    }

    @Override
    public final Style getStyle() {
        return this.style;
    }

    /** Same as {@link #getPayload()}. */
    public final EcPoint getPoint() {
        return getPayload();
    }

    public final EcPoint getPayload() {
        if (this.payload == null) {
            this.payload = this.cipher.decode(this.style.getOctets()).snapshot();
        }
        return this.payload;
    }
}
