package libs;

/**
 * A keyed hash (a MAC): given a key, fed bytes, and asked for the result.
 */
public interface Digester {

    /**
     * The MAC of the bytes given since the last reset; starts afresh with the same key.
     */
    byte[] digest();

    void setKey(byte[] key);

    void reset();

    void update(byte[] bytes);

    void update(byte[] bytes, int offset, int length);
}
