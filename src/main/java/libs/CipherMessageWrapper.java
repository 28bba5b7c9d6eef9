package libs;

/**
 * A received SMB3 encrypted message (MS-SMB2 2.2.41): the transform header, read when the
 * message is made, and the encrypted message after it. Once decrypted, the factory makes the
 * SMB2 message of the plain text.
 */
public class CipherMessageWrapper {
    /** Makes the message of the decrypted bytes. */
    public final MessageFactory factory;
    /** The 16-byte signature of the encrypted message. */
    public final byte[] signature;
    /** The 16-byte nonce; the cipher uses its first 11 (CCM) or 12 (GCM) bytes. */
    public final byte[] nonce;
    /** The size of the message once decrypted. */
    public final long originalSize;
    /** The flags; 1 marks an encrypted message. */
    public final int flags;
    /** The session whose keys encrypted the message. */
    public final long sessionId;
    /** The 32 header bytes from the nonce to the session id, the data the cipher authenticates. */
    public final byte[] associatedData;
    /** The encrypted message. */
    public final byte[] cipherText;

    public CipherMessageWrapper(MessageFactory factory, byte[] data) {
        this.factory = factory;
        OutputBuffer in = new OutputBuffer(true, data);
        in.skip(4);
        this.signature = in.readBytes(16);
        this.nonce = in.readBytes(16);
        this.originalSize = in.readUInt32();
        in.skip(2);
        this.flags = in.readUInt16();
        this.sessionId = in.readLong();
        this.associatedData = java.util.Arrays.copyOfRange(data, 20, 52);
        this.cipherText = in.readBytes(data.length - 52);
    }

    /** The SMB2 message of the decrypted bytes. */
    public NestedMessage decrypted(byte[] plainText) {
        return this.factory.create(plainText);
    }
}
