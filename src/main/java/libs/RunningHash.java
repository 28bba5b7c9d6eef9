package libs;

/**
 * A running hash fed bytes and asked for the result, which also starts it afresh.
 */
public interface RunningHash {

    /**
     * The hash of the bytes given since the last reset.
     */
    byte[] finish();

    /**
     * Another name of finish.
     */
    default byte[] digest() {
        return finish();
    }

    int getDigestLength();

    void reset();

    void update(byte[] bytes);

    void update(byte[] bytes, int offset, int length);
}
