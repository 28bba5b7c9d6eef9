package libs;

/**
 * Reads one received SMB message of the protocol it knows: {@link #verify} tells whether the
 * bytes start with its protocol id, {@link #read} makes the message (a {@link NestedMessage},
 * {@link RawMessage} or {@link CipherMessageWrapper}).
 */
public interface BlobReader
{
    Object read(byte[] data) throws SmbV1Exception;

    boolean verify(byte[] signature);
}
