package libs;

import java.io.IOException;

/**
 * The key material of an OpenPGP ECDH public key: the curve and point that {@link EncodedNumber}
 * reads, followed by the key derivation parameters (a reserved byte, the hash algorithm and the
 * symmetric algorithm that wraps the session key).
 */
public final class KdfPublicKey extends EncodedNumber {
    public byte reserved;
    public byte hashAlgorithm;
    public byte symmetricAlgorithm;

    public KdfPublicKey(ValueReader in) {
        super(in);
    }

    /** Writes the curve and point, then the parameters with their length byte (3) first. */
    @Override
    public void handleMessage(BufferOutputStream out) throws IOException {
        super.handleMessage(out);
        out.write(3);
        out.write(this.reserved);
        out.write(this.hashAlgorithm);
        out.write(this.symmetricAlgorithm);
    }
}
