package libs;

/** A message authentication code: keyed, fed with data, then finished into the MAC. */
public interface MacFunction {

    void init(byte[] key) throws CipherException;

    void update(byte[] data);

    void update(byte[] data, int offset, int length);

    byte[] doFinal();

    /** Starts again with the same key. */
    void reset();
}
