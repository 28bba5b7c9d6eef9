package libs;

/**
 * Source of Chunk values read with a caller's byte pad, plus signature checking.
 */
public interface BlobReader
{
    Chunk read(byte[] pad) throws SmbV1Exception;

    boolean verify(byte[] signature);
}
