package libs;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * One signer's signing info of an APK Signature Scheme v4 file: the APK's content digest, the
 * signer's certificate and public key, the signature algorithm and the signature; the
 * additional data is empty.
 */
public final class SigningInfo {
    public final byte[] apkDigest;
    public final byte[] certificate;
    public final byte[] publicKey;
    public final int signatureAlgorithmId;
    public final byte[] signature;

    public SigningInfo(byte[] apkDigest, byte[] certificate, byte[] publicKey, int signatureAlgorithmId, byte[] signature) {
        this.apkDigest = apkDigest;
        this.certificate = certificate;
        this.publicKey = publicKey;
        this.signatureAlgorithmId = signatureAlgorithmId;
        this.signature = signature;
    }

    /**
     * The serialized form, little-endian: digest, certificate, additional data (empty) and
     * public key as length-prefixed bytes, the algorithm id, then the signature.
     */
    public byte[] toBytes() {
        int size = V4SignatureData.sizeOf(apkDigest) + V4SignatureData.sizeOf(certificate) + V4SignatureData.sizeOf(null)
                + V4SignatureData.sizeOf(publicKey) + 4 + V4SignatureData.sizeOf(signature);
        ByteBuffer buffer = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
        V4SignatureData.putBytes(buffer, apkDigest);
        V4SignatureData.putBytes(buffer, certificate);
        V4SignatureData.putBytes(buffer, null);
        V4SignatureData.putBytes(buffer, publicKey);
        buffer.putInt(signatureAlgorithmId);
        V4SignatureData.putBytes(buffer, signature);
        return buffer.array();
    }
}
