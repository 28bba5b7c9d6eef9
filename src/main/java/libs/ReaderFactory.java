package libs;

/**
 * Makes a new reader for a name, for a cache to keep per thread.
 */
public interface ReaderFactory {

    /**
     * A new reader for {@code name}.
     */
    StreamCipher createReader(java.lang.String name) throws CryptoException;
}
