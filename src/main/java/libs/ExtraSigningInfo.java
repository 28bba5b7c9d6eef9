package libs;

/**
 * A further signing info block of an APK Signature Scheme v4.1 file (the rotated signer's), as
 * its serialized bytes.
 */
public final class ExtraSigningInfo {
    public final byte[] data;

    public ExtraSigningInfo(byte[] data) {
        this.data = data;
    }
}
