package libs;

/**
 * The digital signature record that may end a ZIP central directory (signature 0x05054B50): its
 * size and data.
 */
public final class DigitalSignature {
    public final byte kind;
    public int size;
    public byte[] data;

    public DigitalSignature(byte kind) {
        this.kind = kind;
    }
}
